/*
 * Adapter over a folder list owned by the caller and read directly at each bind, so changes to the
 * list or to the selected id show after notifyDataSetChanged.
 */
package lib.app.module.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ConversationFolder;

import java.util.List;

/**
 * Folders to move conversations into, one row each: the name, a mark on the selected folder, and
 * on every row but the first (the folder being browsed) a button that opens the folder.
 */
public class ConversationFolderAdapter extends BaseAdapter {

    public interface OnFolderOpenListener {
        void onOpenFolder(ConversationFolder folder);
    }

    private final Context context;
    private final List<ConversationFolder> folders;
    private String selectedFolderId;
    private OnFolderOpenListener onFolderOpenListener;

    public ConversationFolderAdapter(Context context, List<ConversationFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Only stores the id; the caller must refresh the adapter for the mark to move.
     */
    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public void setOnFolderOpenListener(OnFolderOpenListener listener) {
        onFolderOpenListener = listener;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ConversationFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_conversation_folder, parent, false);
        final ConversationFolder folder = folders.get(position);
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.getName());
        // TextUtils.equals treats two nulls as equal, so with no id set a folder whose id is null
        // gets the mark.
        view.findViewById(R.id.tv_folder_current).setVisibility(TextUtils.equals(selectedFolderId, folder.getId()) ? View.VISIBLE : View.GONE);
        View open = view.findViewById(R.id.tv_folder_open);
        // Position 0 is the folder being browsed, so it gets no open button.
        open.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Set on every bind so a recycled row opens its current folder; the listener is read at
        // click time, so it can be set after the rows are drawn.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFolderOpenListener != null) {
                    onFolderOpenListener.onOpenFolder(folder);
                }
            }
        });
        return view;
    }
}
