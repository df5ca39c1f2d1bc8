/*
 * Shows one level of a department tree. onCreateView finds the views; onActivityCreated reads the
 * arguments into public fields, wires the list and calls initData, which lists the locally stored
 * data at once and lists it again after ContactsLoader finishes. Tapping a department pushes a new
 * instance of this class for that child, with copied arguments, and waits for its result. Ticks
 * travel down with it: persons through SelectionHolder, departments in the Bundle. The public
 * on... and reload hooks can be overridden by subclasses.
 */
package app.contacts.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.CommonReceiver;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonsDeptsInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.AllPersonSearchActivity;
import com.elnoren.study.contacts.ui.BuildNewDeptActivity;
import com.elnoren.study.contacts.ui.BuildPersonActivity;
import com.elnoren.study.contacts.widget.DeptItemView;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import app.core.contacts.base.data.DeptDataManager;
import app.core.contacts.base.data.PersonsDeptsManager;
import app.core.contacts.data.dao.ContactDao;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import app.core.tools.nav.FragmentNavigator;
import app.lib.task.LoadListener;
import core.app.contacts.picker.ContactsLoader;
import core.app.contacts.picker.cache.SelectionHolder;
import shared.core.app.config.Constants;

/**
 * A page of the contacts: the departments of a unit (argument "fid_mu", else the user's own unit)
 * under a department ("dept", else the top), then the department's persons. A tap on a department
 * opens its page; in choice mode (when adding members) persons and departments are ticked and the done button hands
 * them back (the persons through SelectionHolder, the departments as "selectedDeptItems"), as a
 * page does with what a page it opened handed back. The contacts are loaded from the server when
 * the page opens.
 */
public class ContactsBaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for a child page started from onItemClick; onActivityResult reacts only to this
     * code.
     */
    public static final int REQUEST_PAGE = 1;

    /**
     * Set in onCreateView from getActivity(); every method that uses it needs the view to have
     * been created.
     */
    public Activity activity;
    /**
     * Replaced by the "selPersonInfo" argument when that is present, so this field is never null.
     */
    public SelPersonInfo selPersonInfo = new SelPersonInfo();
    /**
     * Ticked persons. It starts empty, is replaced by what SelectionHolder.take returns, and in
     * choice mode it is given to the adapter.
     */
    public ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    /**
     * Ticked departments, matched by id in toggleDeptSelection; starts as a copy of the
     * "selectedDeptItems" argument.
     */
    public ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<>();
    public List<CommonReceiver> commonReceivers;
    /**
     * Unit id, either the "fid_mu" argument or the account's fid; every department and person
     * query uses it.
     */
    public String fid;
    /**
     * The department this page lists; null means the top level, which is queried with parent id
     * "0".
     */
    public ContactsDepartmentInfo dept;
    public String topTitle;
    public String serviceId;
    /** The pick mode (Constants.EXTRA_MODE); adding members is group mode. */
    public int mode;
    public boolean isGroup;
    /**
     * 1 when persons and departments can be ticked and the done bar is shown, otherwise 0.
     */
    public int choiceModel;
    public int choosePersonIsShow;
    public int fromPick;
    public int mFrom;
    public int listType;
    public int showJoinTeam;
    /** 1: the user's units are listed as rows (unitType 1: they are not, the user has one). */
    public int unitMode = 1;
    public int unitType;
    /**
     * Starts at 1 and is changed only by onTabSelected.
     */
    public int currentTab = 1;
    public int personType;
    /** 1 on the home: the block of following, followers and group chats is shown. */
    public int footerFlag;
    public int showAttentionItem;
    public int showMyAttentionItem;
    public int showGroupChatItem;
    public boolean showHeader = true;
    /**
     * Set before leaving for a create screen; onResume clears it and reloads once.
     */
    public boolean pendingRefresh;
    /**
     * True when the last reload gave no departments and no persons; showEmpty reads it.
     */
    public boolean isEmptyList;

    public TextView titleView;
    public View leftButton;
    public TextView addButton;
    public SearchBar searchBar;
    public View searchEntry;
    public View headerView;
    public PullToRefreshAndLoadListView listView;
    public ListView personList;
    public View progressView;
    public View emptyView;
    public ImageView emptyImage;
    public TextView emptyHint;
    public TextView bottomButton;
    /**
     * Lists departments and then persons; onItemClick tells them apart by the item's type.
     */
    public PersonListAdapter dataList;
    public ContactsLoader loader;
    /**
     * False until the first reload completes; it decides between onDeptsLoaded and
     * onDeptsRefreshed.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_contacts_base, container, false);
        titleView = view.findViewById(R.id.tvTitle);
        leftButton = view.findViewById(R.id.btnLeft);
        addButton = view.findViewById(R.id.btnRight);
        searchBar = view.findViewById(R.id.searchBar);
        listView = view.findViewById(R.id.listView);
        // personList and listView are the same view object under two names.
        personList = listView;
        progressView = view.findViewById(R.id.pbWait);
        emptyView = view.findViewById(R.id.emptyView);
        emptyImage = view.findViewById(R.id.ivEmpty);
        emptyHint = view.findViewById(R.id.tvEmpty);
        bottomButton = view.findViewById(R.id.btnDone);
        // A second SearchBar is built in code to act as the list header; it is added only when
        // showSearchHeader is true.
        SearchBar entry = new SearchBar(activity);
        entry.setSearchText(getString(R.string.contacts_search_hint));
        headerView = entry;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments are treated as an empty Bundle, so every key below falls back to its
        // default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        fid = args.getString("fid_mu", AccountManager.getInstance().getAccount().getFid());
        dept = args.getParcelable("dept");
        topTitle = args.getString("topTitle");
        serviceId = args.getString("serviceId");
        mode = args.getInt(Constants.EXTRA_MODE);
        // With mode MODE_ADD_MEMBER and no "choiceModel" key, choiceModel becomes 1; an explicit
        // false for "choiceModel" gives 0 even in that mode.
        isGroup = mode == Constants.MODE_ADD_MEMBER;
        // a page opened to pick members ("from" addGroupMember) picks, whatever its mode
        choiceModel = args.getBoolean("choiceModel", isGroup || "addGroupMember".equals(args.getString("from"))) ? 1 : 0;
        // Stored as 1 or 0, and shown by default.
        choosePersonIsShow = args.getBoolean("choosePersonisShow", true) ? 1 : 0;
        fromPick = args.getInt("fromPick");
        mFrom = args.getInt("mFrom");
        listType = args.getInt("listType");
        showJoinTeam = args.getInt("showJoinTeam");
        SelPersonInfo picked = args.getParcelable("selPersonInfo");
        if (picked != null) {
            selPersonInfo = picked;
        }
        commonReceivers = args.getParcelableArrayList("selectedCommonReceiver");
        ArrayList<ContactsDepartmentInfo> depts = args.getParcelableArrayList("selectedDeptItems");
        if (depts != null) {
            selectedDepts = new ArrayList<>(depts);
        }
        // Persons ticked on the page that opened this one arrive through SelectionHolder, not
        // through the arguments; a null result keeps the empty list.
        ArrayList<ContactPersonInfo> persons = SelectionHolder.take(true);
        if (persons != null) {
            selectedPersons = persons;
        }
        // The home level is a page with no department and no "fid_mu" key. A child page opened
        // from onItemClick always has both, so its four flags are 0.
        int home = dept == null && !args.containsKey("fid_mu") ? 1 : 0;
        // The chained assignment sets all four flags to the same 0 or 1.
        footerFlag = showAttentionItem = showMyAttentionItem = showGroupChatItem = home;

        leftButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // With the header, the in-list SearchBar is the search entry and the fixed searchBar is
        // hidden; without it, the fixed bar is shown and used.
        boolean showSearchHeader = args.getBoolean("showSearchHeader", true);
        if (showSearchHeader) {
            // The header is added before setAdapter because older ListView versions accept header
            // views only before an adapter is set.
            listView.addHeaderView(headerView);
        }
        searchEntry = showSearchHeader ? headerView : searchBar;
        searchEntry.setOnClickListener(this);
        searchBar.setSearchVisible(!showSearchHeader);
        dataList = new PersonListAdapter(activity);
        // Outside choice mode the adapter is given null instead of the ticked list.
        dataList.setSelectedPersons(choiceModel == 1 ? selectedPersons : null);
        listView.setAdapter(dataList);
        listView.setOnItemClickListener(this);
        bottomButton.setOnClickListener(this);
        ((View) bottomButton.getParent()).setVisibility(choiceModel == 1 ? View.VISIBLE : View.GONE);
        // The first count already includes ticks carried in from the arguments and
        // SelectionHolder.
        updateDoneButton();
        loader = ContactsLoader.get(activity);
        updateTitleText();
        // initData needs the loader and the wired list, so it runs last.
        initData();
    }

    /** Shows what is kept, then loads the contacts anew and shows them. */
    public void initData() {
        // This first reload reads only the local stores, before loader.load has fetched anything.
        reloadWithProgress(true);
        loader.load(new LoadListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                // The load can finish after the fragment has left its activity; reloading then
                // would touch detached views, so it is skipped.
                if (isAdded()) {
                    reloadWithProgress(true);
                }
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }
        });
    }

    public void updateTitleText() {
        // A null topTitle, as on the top page, falls back to the contacts string.
        titleView.setText(topTitle != null ? topTitle : getStringById(R.string.pcenter_message_Contacts));
    }

    /**
     * Goes through the activity field, so it works only after onCreateView has set that field.
     */
    public String getStringById(int id) {
        return activity.getString(id);
    }

    public void onTabSelected(int pos) {
        currentTab = pos;
    }

    /** Reloads what depends on where the pick came from (fromPick): the home's unit rows. */
    public void reloadByPick(int pick) {
    }

    /** Lists this page's departments and, when refreshPerson, its persons anew. */
    public void reloadWithProgress(final boolean refreshPerson) {
        // The spinner stays visible until onComplete or onError hides it.
        progressView.setVisibility(View.VISIBLE);
        onLoadingStateChanged(true);
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<Object[]>() {
            @Override
            public Object[] doInBackground() {
                String pid = dept == null ? "0" : dept.getId();
                List<ContactPersonInfo> persons = new ArrayList<>();
                // Persons are queried only below a department, so the top level lists departments
                // alone. Each member's uid is looked up in ContactDao, and members with no stored
                // contact are dropped.
                if (refreshPerson && dept != null) {
                    for (PersonsDeptsInfo member : PersonsDeptsManager.getInstance(activity).queryPersonsDepts(pid, fid)) {
                        ContactPersonInfo person = ContactDao.getInstance(activity).getByUid(member.getUid());
                        if (person != null) {
                            persons.add(person);
                        }
                    }
                }
                // Both lists return in one array, departments at index 0 and persons at index 1,
                // to match the casts in onComplete.
                return new Object[]{DeptDataManager.getInstance(activity).getChildren(fid, pid), persons};
            }
        }).observe(this, new LoadCallback<Object[]>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object[] result) {
                List<ContactsDepartmentInfo> depts = (List<ContactsDepartmentInfo>) result[0];
                List<ContactPersonInfo> persons = (List<ContactPersonInfo>) result[1];
                progressView.setVisibility(View.GONE);
                dataList.setItems(depts, persons);
                // Empty only when both lists are empty. It is set before the hooks run so that
                // showEmpty sees the new value.
                isEmptyList = dataList.count() == 0;
                onLoadingStateChanged(false);
                // Only the first completion counts as the load; every later reload, such as the
                // one from onResume, goes to onDeptsRefreshed.
                if (loaded) {
                    onDeptsRefreshed(depts);
                } else {
                    loaded = true;
                    onDeptsLoaded(depts);
                }
                onPersonListLoaded(persons);
            }

            @Override
            public void onError(Throwable t) {
                // On failure only the spinner is hidden; the list keeps its earlier items and no
                // hook is called.
                progressView.setVisibility(View.GONE);
            }
        });
    }

    /** Told when the list starts loading (true) and when it has loaded (false). */
    public void onLoadingStateChanged(boolean loading) {
        // This hides the empty view both when loading starts and when it ends; onDeptsLoaded or
        // onDeptsRefreshed, which run after the end call, show it again when the list is empty.
        emptyView.setVisibility(View.GONE);
    }

    public void onDeptsLoaded(List<ContactsDepartmentInfo> deptList) {
        showEmpty();
    }

    public void onDeptsRefreshed(List<ContactsDepartmentInfo> deptList) {
        showEmpty();
    }

    public void onPersonListLoaded(List<ContactPersonInfo> dataList) {
    }

    private void showEmpty() {
        emptyHint.setText(R.string.no_team_and_notPerson);
        // Visible only when the last reload set isEmptyList.
        emptyView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
    }

    /** Offers to make a department or add a person here; the page reloads on return. */
    public void showAddMenu() {
        new AlertDialog.Builder(activity).setItems(new String[]{getString(R.string.contacts_new_dept), getString(R.string.contacts_add_person)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving so that onResume reloads after the new department or
                        // person may exist.
                        pendingRefresh = true;
                        // Item 0 is the new-department entry and any other item is the add-person
                        // entry; both screens get this page's unit as "fid".
                        startActivity(new Intent(activity, which == 0 ? BuildNewDeptActivity.class : BuildPersonActivity.class)
                                .putExtra("fid", fid));
                    }
                }).show();
    }

    /** Ticks the row's department, or unticks it when it is ticked (by id). */
    public void toggleDeptSelection(DeptItemView itemView) {
        ContactsDepartmentInfo info = itemView.getDepartmentInfo();
        // Matching is by id rather than by object, so a row whose info is another instance of an
        // already ticked department still unticks it.
        for (ContactsDepartmentInfo selected : selectedDepts) {
            if (selected.getId().equals(info.getId())) {
                selectedDepts.remove(selected);
                itemView.checkBox.setChecked(false);
                updateDoneButton();
                // Returning right after the remove ends the loop before the iterator is used
                // again, which would otherwise throw ConcurrentModificationException.
                return;
            }
        }
        selectedDepts.add(info);
        itemView.checkBox.setChecked(true);
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Persons and departments are counted together: 2 persons and 1 department show 3.
        bottomButton.setText(getString(R.string.contacts_done_count, selectedPersons.size() + selectedDepts.size()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading so that a second resume doesn't reload again.
        if (pendingRefresh) {
            pendingRefresh = false;
            reloadWithProgress(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by identity. searchEntry is whichever of headerView or searchBar was chosen,
        // so only that one opens search.
        if (v == leftButton) {
            activity.finish();
        } else if (v == addButton) {
            showAddMenu();
        } else if (v == searchEntry) {
            startActivity(new Intent(activity, AllPersonSearchActivity.class));
        } else if (v == bottomButton) {
            // Persons travel through SelectionHolder; only departments go in the result Intent.
            SelectionHolder.save(selectedPersons);
            activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedDeptItems", selectedDepts));
            activity.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list resolves the position with the header counted; the header row gives null and
        // matches neither branch.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo child = (ContactsDepartmentInfo) item;
            // The child copies this page's arguments, so mode, choiceModel and the other flags
            // carry down; only the department, unit, title and ticked departments are replaced.
            Bundle b = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            b.putParcelable("dept", child);
            b.putString("fid_mu", child.getFid());
            b.putString("topTitle", child.getName());
            b.putParcelableArrayList("selectedDeptItems", selectedDepts);
            // Ticked persons are saved for the child, which takes them in its onActivityCreated.
            SelectionHolder.save(selectedPersons);
            FragmentNavigator.startForResult(this, ContactsBaseFragment.class, b, REQUEST_PAGE);
        } else if (item instanceof ContactPersonInfo && choiceModel == 1) {
            ContactPersonInfo person = (ContactPersonInfo) item;
            // remove returns false when the person wasn't ticked, so one tap toggles; matching
            // relies on ContactPersonInfo.equals.
            if (!selectedPersons.remove(person)) {
                selectedPersons.add(person);
            }
            // The whole list is refreshed so the tapped row redraws its tick.
            dataList.notifyDataSetChanged();
            updateDoneButton();
        }
    }

    /** What a page opened from here handed back is handed back from here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAGE && resultCode == Activity.RESULT_OK) {
            // The child's Intent is passed up unchanged and this page closes too, so a done tap
            // several levels down closes every level back to the one that started the pick. A
            // cancelled child leaves this page open.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
