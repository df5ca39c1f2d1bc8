/*
 * Adapter over a fixed list of PersonGroup rows. The screen sets selectable and selectedGroups to
 * drive the check boxes, and sortKey, fixed at construction, drives the drag handle. Neither
 * setter refreshes the list, so the rows change only at their next bind.
 */
package app.contacts.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;

import java.util.List;

/**
 * The rows of person groups: the name, a check box when groups can be selected (ticked for the
 * selected ones, by id) and, when sorting (sortKey 1), the drag handle.
 */
public class PersonGroupAdapter extends BaseAdapter {

    private final List<PersonGroup> groups;
    private final Context context;
    private final int sortKey;
    private boolean selectable;
    /**
     * getView walks this list on every bind, so it must be set before rows are drawn, as an empty
     * list when nothing is selected.
     */
    private List<PersonGroup> selectedGroups;

    public PersonGroupAdapter(List<PersonGroup> groups, Context context, int sortKey) {
        this.groups = groups;
        this.context = context;
        this.sortKey = sortKey;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedGroups(List<PersonGroup> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the group's own id, so it stays the same when the groups are reordered.
        return groups.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_person_group, parent, false);
        PersonGroup group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(group.getName());
        CheckBox checkBox = view.findViewById(R.id.cb_select);
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        boolean selected = false;
        // Groups are matched by id, not by object, so a copy of a selected group still shows
        // ticked. Every entry is checked, which costs one pass over the selection per row.
        for (PersonGroup g : selectedGroups) {
            selected |= g.getId() == group.getId();
        }
        checkBox.setChecked(selected);
        // Only sortKey 1 shows the handle; any other value hides it.
        view.findViewById(R.id.drag_handle).setVisibility(sortKey == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
