/*
 * Shows TeacherAssignClazz entries, one row per class with its name and student count. Every
 * position uses the item_groups_list layout, bound in bindGroup. A null list counts as empty.
 */
package app.course.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherAssignClazz;

import java.util.List;

/**
 * 群的列表
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    private List<TeacherAssignClazz> clazzes;
    /**
     * Used for inflation in place of the parent view's context.
     */
    private Context context;

    public GroupListAdapter(Context context, List<TeacherAssignClazz> clazzs) {
        this.context = context;
        this.clazzes = clazzs;
    }

    @Override
    public int getItemCount() {
        return clazzes == null ? 0 : clazzes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GroupViewHolder) {
            TeacherAssignClazz group = clazzes.get(position);
            bindGroup((GroupViewHolder) viewHolder, group);
        }
    }

    private void bindGroup(GroupViewHolder viewHolder, TeacherAssignClazz group) {
        viewHolder.nameView.setText(group.getName());
        // Concatenating with "" turns the count into text; a number passed straight to setText
        // would select the overload that reads it as a string resource id.
        viewHolder.countView.setText(group.getStudentCount() + "");
        // Set on every bind, so the count is visible on each row whatever the layout's default
        // visibility.
        viewHolder.countView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_groups_list, viewGroup, false);
        return new GroupViewHolder(itemView);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView countView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_member_count);
        }
    }
}
