/*
 * Shows a folder picker built from TeacherFolderResource rows in three forms. A resource whose id
 * is "edit" or "editResource" becomes a name editor, any other non-blank id a selectable folder,
 * and a blank id a sub-entry. getItemViewType derives the type from the id, onCreateViewHolder
 * inflates the matching layout, and each holder binds its own row. The holders are inner classes
 * that read the adapter's context and listener. Clicks, option taps and name edits go to the
 * FolderActionListener, and the edit holder writes the typed name back into its bound resource.
 */
package app.course.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherFolderResource;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.util.StringUtils;

import java.util.List;

/**
 * 目录适配器
 */
public class TeacherFolderAdapter extends RecyclerView.Adapter {

    //编辑类型Item
    public static final int VIEW_TYPE_EDIT = 0x1;
    //目录Item
    public static final int VIEW_TYPE_FOLDER = 0x2;
    //子目录Item
    public static final int VIEW_TYPE_SUB = 0x3;

    private Context context;
    /**
     * May be null, in which case getItemCount reports no rows; held by reference, so later changes
     * by the caller appear once it notifies the adapter.
     */
    private List<TeacherFolderResource> resources;
    private FolderActionListener listener;

    public TeacherFolderAdapter(Context context, List<TeacherFolderResource> sources) {
        this.context = context;
        this.resources = sources;
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The id decides the type: "edit" or "editResource" gives 1, any other id that
        // StringUtils.isBlank rejects (for example "public") gives 2, and a blank id gives 3.
        TeacherFolderResource resource = resources.get(position);
        if ("edit".equals(resource.getId()) || "editResource".equals(resource.getId()))
            return VIEW_TYPE_EDIT;
        if (!StringUtils.isBlank(resource.getId()))
            return VIEW_TYPE_FOLDER;
        return VIEW_TYPE_SUB;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EditFolderViewHolder) {
            ((EditFolderViewHolder) viewHolder).bindResource(resources.get(position));
        } else if (viewHolder instanceof FolderViewHolder) {
            ((FolderViewHolder) viewHolder).bindResource(resources.get(position));
        } else if (viewHolder instanceof SubFolderViewHolder) {
            ((SubFolderViewHolder) viewHolder).bindResource(resources.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Any type other than edit or folder falls through to the sub-entry layout below.
        if (type == VIEW_TYPE_EDIT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_teacher_data_folder_edit, viewGroup, false);
            return new EditFolderViewHolder(itemView);
        } else if (type == VIEW_TYPE_FOLDER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_teacher_data_folder, viewGroup, false);
            return new FolderViewHolder(itemView);
        }
        //子目录
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_teacher_data_folder_sub, viewGroup, false);
        return new SubFolderViewHolder(itemView);
    }

    public void setListener(FolderActionListener listener) {
        this.listener = listener;
    }

    public interface FolderActionListener {

        void onOptionClick();  //目录选项

        void onItemClick(int position); //选择目录

        void onItemOptionClick(int position); //子目录选项

        void onNameChanged(String name);
    }

    /**
     * 目录Item
     */
    @NBSInstrumented
    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout itemLayout;
        private RadioButton radioButton;
        private TextView nameView;
        private TextView descriptionView;
        private LinearLayout optionLayout;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            itemLayout = itemView.findViewById(R.id.rl_item);
            radioButton = itemView.findViewById(R.id.rb);
            nameView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_content);
            optionLayout = itemView.findViewById(R.id.ll_option);
            itemLayout.setOnClickListener(this);
            optionLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // With no listener the click is ignored, but the instrumentation exit still runs so
            // every enter call is paired with an exit.
            if (listener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (view.getId()) {
                case R.id.ll_option: //目录选项
                    listener.onOptionClick();
                    break;
                case R.id.rl_item: //目录item
                    // The position is read at click time, so it follows moves made since binding;
                    // RecyclerView gives NO_POSITION (-1) while the adapter is being updated.
                    listener.onItemClick(getAdapterPosition());
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        private void bindResource(TeacherFolderResource source) {
            nameView.setText(source.getName());
            // Visibility is set in both branches so a reused holder does not keep the description
            // state of an earlier row.
            if (StringUtils.isBlank(source.getDescription())) {
                descriptionView.setVisibility(View.GONE);
            }
            else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(source.getDescription());
            }
            radioButton.setChecked(source.isSelected());
            // The option area appears only for the folder whose id is "public", and tapping it
            // triggers onOptionClick.
            optionLayout.setVisibility("public".equals(source.getId()) ? View.VISIBLE :  View.GONE);
        }
    }

    /**
     * 编辑类型的Item
     */
    @NBSInstrumented
    public class EditFolderViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {

        private EditText nameEdit;
        private ImageView deleteView;
        /**
         * The resource bound last; the delete button and afterTextChanged both write into it.
         */
        private TeacherFolderResource resource;

        public EditFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            nameEdit = itemView.findViewById(R.id.editName);
            deleteView = itemView.findViewById(R.id.iv_delete);
            deleteView.setOnClickListener(this);
            // Added once per holder, not per bind, so rebinding never stacks watchers.
            nameEdit.addTextChangedListener(this);
        }

        private void bindResource(TeacherFolderResource source) {
            // Assigned before the text changes because setText below fires afterTextChanged, which
            // writes the trimmed text into this resource and calls onNameChanged.
            this.resource = source;
            nameEdit.requestFocus();
            if ("editResource".equals(source.getId())) {
                nameEdit.setHint(context.getResources().getString(R.string.create_file_hint));
            } else if ("edit".equals(source.getId())) {
                nameEdit.setHint(context.getResources().getString(R.string.bookCollections_createfolder_hint));
            }
            if (!StringUtils.isEmpty(source.getName())) {
                nameEdit.setText(source.getName());
                // Places the cursor after the name, for example at index 6 for "Unit 1".
                nameEdit.setSelection(source.getName().length());
            } else
                nameEdit.setText("");
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.iv_delete:
                    // Clears the stored name, then the editor; the afterTextChanged that follows
                    // hides the delete icon and reports "" to the listener.
                    resource.setName("");
                    nameEdit.setText(resource.getName());
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the trimmed text: typing "  Unit 1 " saves "Unit 1" while the editor still
            // shows the spaces. The delete icon is shown only while that name is non-blank.
            resource.setName(editable.toString().trim());
            deleteView.setVisibility(StringUtils.isBlank(resource.getName()) ? View.GONE : View.VISIBLE);
            if (listener != null)
                listener.onNameChanged(resource.getName());
        }
    }

    /**
     * 子目录Item
     */
    @NBSInstrumented
    public class SubFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView titleView;
        private ImageView optionView;

        public SubFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            optionView = itemView.findViewById(R.id.iv_option);
            // Only the option icon takes clicks on this row.
            optionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (listener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (view.getId()) {
                case R.id.iv_option:
                    // Position is read at click time, as for folder rows.
                    listener.onItemOptionClick(getAdapterPosition());
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        private void bindResource(TeacherFolderResource source) {
            // The title is set only when the resource carries a Clazz, using that class's name
            // field.
            if (source.getData() instanceof Clazz) {
                Clazz clazz = (Clazz) source.getData();
                titleView.setText(clazz.name);
            }
        }
    }
}
