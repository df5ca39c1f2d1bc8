/*
 * Adapter over one mixed list of ContactsDepartmentInfo and ContactPersonInfo objects. setItems
 * rebuilds the list with departments before persons. getItemViewType splits the entries into two
 * row types, so a recycled view always matches the layout getView casts it to. Person rows show a
 * check box whose state comes from the selectedPersons list.
 */
package app.contacts.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.widget.DeptItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a contacts list: departments first, then persons, each person with a check box
 * when persons can be picked.
 */
public class PersonListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds both kinds of entry; the runtime type of each element decides its row layout.
     */
    private final List<Object> items = new ArrayList<>();
    private List<ContactPersonInfo> selectedPersons;

    public PersonListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ContactsDepartmentInfo> depts, List<ContactPersonInfo> persons) {
        items.clear();
        items.addAll(depts);
        items.addAll(persons);
        notifyDataSetChanged();
    }

    /** Persons can be picked, and these are picked; null when they can't be. */
    public void setSelectedPersons(List<ContactPersonInfo> selectedPersons) {
        // Doesn't redraw by itself; rows show the change at their next bind, for example after
        // setItems.
        this.selectedPersons = selectedPersons;
    }

    public int count() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems reorders the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list recycles department rows only into department rows, which the
        // DeptItemView cast in getView relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof ContactsDepartmentInfo ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof ContactsDepartmentInfo) {
            DeptItemView view = (DeptItemView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_contacts_dept_team, parent, false));
            view.setDisplayOptions(false, true, true);
            view.setDepartmentInfo((ContactsDepartmentInfo) item);
            return view;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_contacts_person, parent, false);
        ContactPersonInfo person = (ContactPersonInfo) item;
        ((TextView) view.findViewById(R.id.tv_name)).setText(person.getShowName());
        CheckBox checkBox = view.findViewById(R.id.cb_select);
        checkBox.setVisibility(selectedPersons == null ? View.GONE : View.VISIBLE);
        // Whether a person is picked is decided by contains, that is by ContactPersonInfo.equals.
        checkBox.setChecked(selectedPersons != null && selectedPersons.contains(person));
        return view;
    }
}
