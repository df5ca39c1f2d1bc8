/*
 * Builds one flat list of rows from every chat group the IM client holds, and can follow each
 * group with its owner and members; the user ticks rows in that list. Ticks are kept apart from
 * the rows, in two maps keyed by group id and person uid, and the adapter asks isPicked for each
 * row on every redraw. Persons missing from the local contact table are first shown by uid, and a
 * background load later swaps those rows in place. Single choice returns on the first tap, and
 * multiple choice returns on confirm.
 */
package lib.app.module.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.contacts.pick.ContactLoader;
import app.core.contacts.data.dao.ContactDao;
import lib.support.task.ContactCallback;

/**
 * Picks chat groups, and with choosePersonisShow the persons in them (the owner, then the
 * members, under each group). Its arguments: choiceModel (several at once, confirmed by the
 * confirm button; otherwise a tap picks one and returns), onlyChoicePerson (groups can't be
 * picked), showSelectAll, and what is picked already: selectedItems (ConversationInfo) and
 * selectedPersonItems (ContactPersonInfo). The screen returns RESULT_OK with the picks under the
 * same two keys.
 */
public class ChatGroupPickerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Mixed list of EMGroup and ContactPersonInfo rows in display order; a person in two groups
     * appears twice, and both rows share one tick because ticks are keyed by uid.
     */
    public final List<Object> rows = new ArrayList<>();
    /**
     * Insertion-ordered, so the result lists start with the preselected items and then hold the
     * new picks in tap order.
     */
    public final Map<String, ConversationInfo> selectedGroups = new LinkedHashMap<>();
    public final Map<String, ContactPersonInfo> selectedPersons = new LinkedHashMap<>();
    public BaseAdapter adapter;
    private boolean multiple;
    private boolean onlyPersons;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_group_picker, container, false);
        // Without arguments every flag reads false: single choice, groups pickable, and no persons
        // shown.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        multiple = args.getBoolean("choiceModel");
        onlyPersons = args.getBoolean("onlyChoicePerson");
        ArrayList<ConversationInfo> groups = (ArrayList<ConversationInfo>) args.getSerializable("selectedItems");
        if (groups != null) {
            for (ConversationInfo group : groups) {
                // A repeated id keeps a single entry, the last one given.
                selectedGroups.put(group.getId(), group);
            }
        }
        ArrayList<ContactPersonInfo> persons = args.getParcelableArrayList("selectedPersonItems");
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                selectedPersons.put(person.getUid(), person);
            }
        }
        // Uids missing from the contact table; they are loaded in one request after the whole list
        // is built.
        List<String> unknown = new ArrayList<>();
        for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            rows.add(group);
            if (args.getBoolean("choosePersonisShow")) {
                List<String> uids = group.getMembers();
                // The owner goes in at index 0, so each group's persons start with the owner and
                // then list the members.
                uids.add(0, group.getOwner());
                for (String uid : uids) {
                    ContactPersonInfo person = ContactDao.getInstance(getContext()).getByUid(uid);
                    if (person == null) {
                        // A person with only the uid set; getView shows the uid while the name is
                        // empty.
                        person = new ContactPersonInfo();
                        person.setUid(uid);
                        unknown.add(uid);
                    }
                    rows.add(person);
                }
            }
        }
        adapter = new PickAdapter();
        ListView list = view.findViewById(R.id.lv_chat_groups);
        list.setEmptyView(view.findViewById(R.id.tv_chat_groups_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        View confirm = view.findViewById(R.id.btn_confirm);
        // In single choice a tap returns at once, so the confirm button is hidden.
        confirm.setVisibility(multiple ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicks();
            }
        });
        CheckBox selectAll = view.findViewById(R.id.cb_select_all);
        selectAll.setVisibility(multiple && args.getBoolean("showSelectAll") ? View.VISIBLE : View.GONE);
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Brings each pickable row to the box's state by toggling only the rows that
                // differ. Example: with the box checked and a person listed under two groups, the
                // first row adds the uid and the second row already reads as picked, so it is
                // skipped and the person is not toggled back off.
                for (Object row : rows) {
                    if (isPickable(row) && isPicked(row) != checked) {
                        toggle(row);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        if (!unknown.isEmpty()) {
            ContactLoader.getInstance(getContext()).load(ChatGroupPickerFragment.class.getSimpleName(), unknown, new ContactCallback() {
                @Override
                public void onPostExecute(Object result) {
                    // The load can finish after the screen has closed, and with no activity the
                    // list is left alone.
                    if (result == null || getActivity() == null) {
                        return;
                    }
                    for (Object person : (List<?>) result) {
                        // Every row with the same uid is replaced, so a person listed under
                        // several groups is updated everywhere.
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i) instanceof ContactPersonInfo && TextUtils.equals(((ContactPersonInfo) rows.get(i)).getUid(), ((ContactPersonInfo) person).getUid())) {
                                rows.set(i, person);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    private boolean isPickable(Object row) {
        // Persons can always be picked, and groups only when onlyChoicePerson is false.
        return row instanceof ContactPersonInfo || !onlyPersons;
    }

    private boolean isPicked(Object row) {
        // Rows are only EMGroup or ContactPersonInfo, so anything that is not a group is cast to a
        // person.
        return row instanceof EMGroup ? selectedGroups.containsKey(((EMGroup) row).getGroupId())
                : selectedPersons.containsKey(((ContactPersonInfo) row).getUid());
    }

    private void toggle(Object row) {
        if (row instanceof EMGroup) {
            EMGroup group = (EMGroup) row;
            // remove returns null when the group was not picked, so one call both unpicks and
            // detects when to pick. A picked group is stored as a ConversationInfo with the
            // group's id and name and type 2.
            if (selectedGroups.remove(group.getGroupId()) == null) {
                ConversationInfo conversation = new ConversationInfo();
                conversation.setId(group.getGroupId());
                conversation.setTitle(group.getGroupName());
                conversation.setType(2);
                selectedGroups.put(group.getGroupId(), conversation);
            }
        } else {
            ContactPersonInfo person = (ContactPersonInfo) row;
            if (selectedPersons.remove(person.getUid()) == null) {
                selectedPersons.put(person.getUid(), person);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = rows.get(position);
        if (!isPickable(row)) {
            return;
        }
        if (!multiple) {
            // Single choice also drops the preselected items, so the result holds only the tapped
            // row.
            selectedGroups.clear();
            selectedPersons.clear();
            toggle(row);
            finishWithPicks();
            return;
        }
        toggle(row);
        adapter.notifyDataSetChanged();
    }

    private void finishWithPicks() {
        Intent data = new Intent();
        // Both lists are always put, and each is empty when nothing of that kind is picked.
        data.putParcelableArrayListExtra("selectedItems", new ArrayList<>(selectedGroups.values()));
        data.putParcelableArrayListExtra("selectedPersonItems", new ArrayList<>(selectedPersons.values()));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class PickAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_group_pick, parent, false);
            Object row = rows.get(position);
            TextView name = view.findViewById(R.id.tv_pick_name);
            if (row instanceof EMGroup) {
                name.setText(((EMGroup) row).getGroupName());
                // Padding is set in both branches because a recycled view may come from the other
                // kind of row.
                view.setPadding(0, 0, 0, 0);
            } else {
                ContactPersonInfo person = (ContactPersonInfo) row;
                name.setText(TextUtils.isEmpty(person.getShowName()) ? person.getUid() : person.getShowName());
                // Persons are indented by three times the name's own left padding.
                view.setPadding(name.getPaddingLeft() * 3, 0, 0, 0);
            }
            CheckBox check = view.findViewById(R.id.cb_pick);
            // INVISIBLE rather than GONE keeps the box's space, so names stay aligned on rows that
            // can't be picked.
            check.setVisibility(isPickable(row) ? View.VISIBLE : View.INVISIBLE);
            check.setChecked(isPicked(row));
            return view;
        }
    }
}
