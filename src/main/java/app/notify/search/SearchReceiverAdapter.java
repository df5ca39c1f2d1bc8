/*
 * Binds one reused row per item of a mixed list and picks the row kind from the item's runtime
 * type: person, department, or anything else, which is cast to Group. The owning screen sets the
 * flags, the selected and initial lists and the listeners before the list draws. getView reads all
 * of them on every bind and keeps them by reference. Persons and departments are checked against
 * those lists and groups against SelectionCallback. Every tap is passed outward, and nothing here
 * changes a selection list.
 */
package app.notify.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

import app.common.util.StringUtils;
import shared.core.app.config.Constants;

/**
 * The rows of a receiver search: persons, departments and groups, their names with the keyword
 * marked. In choice mode each has a check box, ticked for the picked ones and fixed for the ones
 * picked before the search; a person's row offers to add the person as a friend otherwise.
 */
public class SearchReceiverAdapter extends BaseAdapter {

    public interface KeywordChangeListener {
        void onKeywordChanged(String keyword);
    }

    public interface PersonSelectionListener {
        void onDepartmentSelected(ContactsDepartmentInfo dept);

        void onAddFriend(ContactPersonInfo person, boolean added);
    }

    /** How groups show and what their check box does; mode 0 is choice mode. */
    public interface SelectionCallback {
        int getMode();

        boolean isGroupDisabled(Group group);

        boolean isInitialSelected(Group group);

        boolean isSelected(Group group);

        void onGroupChecked(Group group, boolean added);

        void onGroupClick(Group group);
    }

    private final Context context;
    /**
     * Kept by reference, so the caller's edits show after notifyDataSetChanged. getCount and
     * getView index it directly.
     */
    private final ArrayList<?> items;
    private String keyword;
    private boolean showContacts;
    private boolean choiceModel;
    private int from;
    /**
     * Persons are matched with List.contains, so by ContactPersonInfo.equals. Departments are
     * matched by id through holds.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<>();
    /**
     * A person in this list gets a disabled box, so a pick made before the search can't be undone
     * from the results.
     */
    private List<ContactPersonInfo> initialSelectedPersons = new ArrayList<>();
    private List<ContactsDepartmentInfo> selectedDepts = new ArrayList<>();
    private List<ContactsDepartmentInfo> initialSelectedDepts = new ArrayList<>();
    private KeywordChangeListener keywordChangeListener;
    private PersonSelectionListener personSelectionListener;
    private SelectionCallback selectionCallback;

    public SearchReceiverAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stored. Rows pick up the new keyword when they are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Persons show their department (or description) under the name. */
    public void setShowContacts(boolean showContacts) {
        this.showContacts = showContacts;
    }

    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    /** Where the search was opened from (Constants.FROM_NO_DEPARTMENT: departments are not picked). */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * The list is kept by reference, not copied, so the caller's later edits show on the next
     * bind.
     */
    public void setSelectedPersons(List<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setInitialSelectedPersons(List<ContactPersonInfo> initialSelectedPersons) {
        this.initialSelectedPersons = initialSelectedPersons;
    }

    public void setSelectedDepts(List<ContactsDepartmentInfo> selectedDepts) {
        this.selectedDepts = selectedDepts;
    }

    public void setInitialSelectedDepts(List<ContactsDepartmentInfo> initialSelectedDepts) {
        this.initialSelectedDepts = initialSelectedDepts;
    }

    public void setKeywordChangeListener(KeywordChangeListener keywordChangeListener) {
        this.keywordChangeListener = keywordChangeListener;
    }

    public void setPersonSelectionListener(PersonSelectionListener personSelectionListener) {
        this.personSelectionListener = personSelectionListener;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row inflates the same layout, so a recycled view is always a FriendItemView,
        // whatever kind of item it showed before.
        FriendItemView row = (FriendItemView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_person, parent, false));
        Object item = items.get(position);
        // Resets the parts that only some row kinds set, so a recycled row keeps no add-friend
        // button, description or box listener from its previous item.
        row.addFriendView.setVisibility(View.GONE);
        row.descView.setVisibility(View.GONE);
        row.checkBox.setOnClickListener(null);
        if (item instanceof ContactPersonInfo) {
            final ContactPersonInfo person = (ContactPersonInfo) item;
            row.iconView.setImageResource(R.drawable.icon_user_head_portrait);
            row.nameView.setText(marked(person.getShowName()));
            if (showContacts && !StringUtils.isEmpty(person.getShowDesc())) {
                row.descView.setText(person.getShowDesc());
                row.descView.setVisibility(View.VISIBLE);
            }
            // The box shows only in choice mode. It is ticked when the person is picked and
            // enabled only when the person was not picked before the search.
            showCheck(row, choiceModel, selectedPersons.contains(person), !initialSelectedPersons.contains(person));
            // the row's tap picks the person
            row.checkBox.setClickable(false);
            if (!choiceModel) {
                row.addFriendView.setVisibility(View.VISIBLE);
                row.addFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // added is always false here. personSelectionListener must be set whenever
                        // choice mode is off, since this tap calls it.
                        personSelectionListener.onAddFriend(person, false);
                    }
                });
            }
        } else if (item instanceof ContactsDepartmentInfo) {
            final ContactsDepartmentInfo dept = (ContactsDepartmentInfo) item;
            // An open value of 2 gets the functional-department icon; every other value gets the
            // search-result icon.
            row.iconView.setImageResource(dept.getOpen() == 2 ? R.drawable.icon_functional_department : R.drawable.icon_search_result_dept);
            row.nameView.setText(marked(dept.getName()));
            // The box shows only in choice mode and when from is not FROM_NO_DEPARTMENT. Matching
            // by id means another instance of the same department still reads as picked.
            showCheck(row, choiceModel && from != Constants.FROM_NO_DEPARTMENT, holds(selectedDepts, dept), !holds(initialSelectedDepts, dept));
            // The tap only reports the department. The screen must update its lists and refresh
            // for the tick to change.
            row.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personSelectionListener.onDepartmentSelected(dept);
                }
            });
        } else {
            // Items must be persons, departments or groups. selectionCallback must be set once
            // groups are in the list.
            final Group group = (Group) item;
            row.iconView.setImageResource(R.drawable.icon_search_result_group);
            row.nameView.setText(marked(group.getName()));
            // The box shows in mode 0 for a group that is not disabled. Ticked and enabled come
            // from the callback, not from lists held here.
            showCheck(row, selectionCallback.getMode() == 0 && !selectionCallback.isGroupDisabled(group),
                    selectionCallback.isSelected(group), !selectionCallback.isInitialSelected(group));
            row.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the wanted state: added is true when the group was unselected at the
                    // moment of the tap.
                    selectionCallback.onGroupChecked(group, !selectionCallback.isSelected(group));
                }
            });
        }
        return row;
    }

    /**
     * All four box properties are set on every bind, so a recycled row never keeps another item's
     * state. The drawable follows checked directly, not the box's own state.
     */
    private static void showCheck(FriendItemView row, boolean shown, boolean checked, boolean enabled) {
        row.checkBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.checkBox.setChecked(checked);
        row.checkBox.setEnabled(enabled);
        row.checkBox.setButtonDrawable(checked ? R.drawable.group_member_checked : R.drawable.state_unchecked);
    }

    /**
     * Linear scan comparing ids with StringUtils.isEqual. An empty list yields false.
     */
    private static boolean holds(List<ContactsDepartmentInfo> depts, ContactsDepartmentInfo dept) {
        for (ContactsDepartmentInfo d : depts) {
            if (StringUtils.isEqual(d.getId(), dept.getId())) {
                return true;
            }
        }
        return false;
    }

    private SpannableString marked(String text) {
        // Null text becomes an empty string so the span can be built. Matches of the keyword are
        // coloured with one fixed colour.
        return StringUtils.highlight(new SpannableString(text == null ? "" : text), keyword, Color.parseColor("#33adff"));
    }
}
