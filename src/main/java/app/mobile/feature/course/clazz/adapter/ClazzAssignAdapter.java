/*
 * Lists a course's classes in a RecyclerView with a checkbox each, and sets the check on every
 * bind from whether the caller's selected list contains the item. A row tap toggles the item in
 * that list, rebinds the row so the box follows, then reports the position to the listener. Both
 * lists belong to the caller and are edited in place.
 */
package app.mobile.feature.course.clazz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.CourseManageItem;

import java.util.List;

/**
 * The classes of a course, each with a check that tells whether it is chosen. A tap on a row
 * chooses it or leaves it, in the selected list given here, then tells the listener.
 */
public class ClazzAssignAdapter extends RecyclerView.Adapter<ClazzAssignAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<CourseManageItem> items;
    /**
     * Membership is tested with equals, so CourseManageItem's equality decides which entries count
     * as chosen.
     */
    private final List<CourseManageItem> selectedList;
    private OnItemClickListener onItemClickListener;

    public ClazzAssignAdapter(Context context, List<CourseManageItem> items, List<CourseManageItem> selectedList) {
        this.context = context;
        this.items = items;
        this.selectedList = selectedList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clazz_assign, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseManageItem item = items.get(position);
        holder.nameView.setText(item.name);
        // Set on every bind, so a recycled box never keeps another row's state.
        holder.checkBox.setChecked(selectedList.contains(item));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CheckBox checkBox;
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_select);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row has no current adapter position, and the tap is then
            // dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            CourseManageItem item = items.get(pos);
            // remove returns false when the item is absent, so one call both unchecks the item and
            // detects when it must be added. If the list holds duplicates, only one copy goes per
            // tap.
            if (!selectedList.remove(item)) {
                selectedList.add(item);
            }
            // Rebinds only this row, which re-reads the selected list for its checkbox.
            notifyItemChanged(pos);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, pos);
            }
        }
    }
}
