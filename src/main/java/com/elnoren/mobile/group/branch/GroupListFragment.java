/*
 * Lists groups from GroupManager's shared tree and lets the user walk into folders or search
 * across all of them. onCreateView builds the view once, shows any groups already cached, and
 * starts a reload. Every later change goes through show(): the load finishing, a new keyword, or a
 * folder being opened or closed. show() rebuilds the adapter's list, the title, the empty text and
 * the footer count from the current keyword and openFolders. Subclasses can override onGroupClick,
 * onRightAction, isSelectable and isSelected to turn the list into a picker; here they do nothing.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.mobile.core.toast.ToastHelper;
import lib.app.modules.search.BaseSearchActivity;

/**
 * The user's groups, folder by folder: a tap on a folder opens it, back goes up again. On a search
 * screen it lists the groups whose name holds the keyword. Arguments: "keyword", and
 * "showFooterTrigger" 1 shows the count below the list.
 */
public class GroupListFragment extends Fragment implements AdapterView.OnItemClickListener, CToolbar.OnActionClickListener {

    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    public TextView footerView;
    public GroupAdapter adapter = new GroupAdapter();
    /** The folders opened, the innermost last. */
    public final LinkedList<Group> openFolders = new LinkedList<>();
    public String keyword;
    public boolean loaded;

    /**
     * A null bundle becomes an empty one, so getArguments() is never null in onCreateView. A
     * missing "showFooterTrigger" then reads as 0 and hides the footer.
     */
    public static GroupListFragment newInstance(Bundle args) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnActionClickListener(this);
        // The toolbar is hidden whenever the host is a BaseSearchActivity, but show() still sets
        // its title.
        toolbar.setVisibility(isSearch() ? View.GONE : View.VISIBLE);
        listView = view.findViewById(R.id.lv_group);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.tv_empty);
        footerView = view.findViewById(R.id.tv_footer);
        footerView.setVisibility(getArguments().getInt("showFooterTrigger") == 1 ? View.VISIBLE : View.GONE);
        // On a search screen, a null or blank keyword leaves the list empty until search()
        // supplies one.
        keyword = getArguments().getString("keyword");
        // Starts a reload each time the view is created. The callback arrives on the main thread,
        // possibly after the fragment has left its activity.
        GroupManager.getInstance(getContext()).loadGroups(getContext(), new GroupManager.LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success, String msg) {
                // Without this check, getString and the views would be used on a detached
                // fragment, and getString would throw.
                if (!isAdded()) {
                    return;
                }
                // Set even when the load fails, so the empty text can now appear. Before this
                // point an empty list may only mean that nothing has arrived yet.
                loaded = true;
                if (!success) {
                    ToastHelper.show(getContext(), getString(R.string.group_load_failed));
                }
                // On failure this still shows the groups of any earlier successful load, because
                // GroupManager keeps them.
                show();
            }
        });
        // Shows cached groups at once, before the load answers. loaded is still false, so an empty
        // list shows no empty text yet.
        show();
        return view;
    }

    /**
     * Chooses behaviour by the host activity's type, so the result is only meaningful while the
     * fragment is attached.
     */
    public boolean isSearch() {
        return getActivity() instanceof BaseSearchActivity;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Before the view exists only the keyword is stored, because show() needs the toolbar and
        // the other views.
        if (getView() != null) {
            show();
        }
    }

    /**
     * Goes up one folder; false when none is open.
     */
    public boolean onBackPressed() {
        if (openFolders.isEmpty()) {
            return false;
        }
        openFolders.removeLast();
        show();
        return true;
    }

    /**
     * Picks the items in one of three ways. A non-blank keyword searches the whole tree and
     * ignores openFolders. With no keyword, outside a search screen, it lists the children of the
     * innermost open folder, or the top level if none is open. On a search screen with no keyword
     * it lists nothing.
     */
    public void show() {
        List<Group> items = new ArrayList<>();
        List<Group> groups = GroupManager.getInstance(getContext()).getGroups();
        // The keyword is trimmed for both this test and the match, so "  math " matches names
        // containing "math" and "   " counts as no search.
        boolean searching = keyword != null && !keyword.trim().isEmpty();
        if (searching) {
            collectMatches(groups, keyword.trim(), items);
        } else if (!isSearch()) {
            items.addAll(openFolders.isEmpty() ? groups : openFolders.getLast().getList());
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
        // The title follows the innermost open folder's name, even while a search is running. With
        // no folder open it is the string from getTitle(), which subclasses can override.
        toolbar.setTitle(openFolders.isEmpty() ? getString(getTitle()) : openFolders.getLast().getName());
        // The empty text appears only after a load has finished and only when the list is empty,
        // and never on a search screen without a keyword. For example, loaded, not a search
        // screen, and an empty top level shows it.
        emptyView.setVisibility(loaded && items.isEmpty() && (searching || !isSearch()) ? View.VISIBLE : View.GONE);
        // The footer counts the items actually listed, so during a search it shows the number of
        // matches, not the total.
        footerView.setText(getString(R.string.group_list_footer, items.size()));
    }

    /**
     * Walks folders depth-first and adds only non-folder groups, in tree order. The match is a
     * case-sensitive substring test. With a folder holding "Math 1" and "Art", keyword "Math"
     * yields just "Math 1" and "math" yields nothing. Folders never appear in the results, even
     * when their names match.
     */
    private static void collectMatches(List<Group> groups, String keyword, List<Group> out) {
        for (Group group : groups) {
            if (group.getIsFolder() == 1) {
                collectMatches(group.getList(), keyword, out);
            } else if (group.getName() != null && group.getName().contains(keyword)) {
                out.add(group);
            }
        }
    }

    public int getTitle() {
        return R.string.group_list_title;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapter.items, the list that show() last built and the ListView is
        // displaying.
        Group group = adapter.items.get(position);
        if (group.getIsFolder() == 1) {
            // Pushing the folder makes show() list its children and use its name as the title;
            // onBackPressed pops it again.
            openFolders.add(group);
            show();
        } else {
            onGroupClick(group);
        }
    }

    /**
     * Called for a tap on a non-folder group; does nothing here.
     */
    public void onGroupClick(Group group) {
    }

    /**
     * A subclass returns true to show a check box on each non-folder row; isSelected then sets
     * that box's state.
     */
    public boolean isSelectable() {
        return false;
    }

    public boolean isSelected(Group group) {
        return false;
    }

    @Override
    public void onActionClick(CToolbar source, View action) {
        if (action == toolbar.getLeftAction()) {
            // The left action goes to the activity's back handling rather than popping a folder
            // here.
            getActivity().onBackPressed();
        } else if (action == toolbar.getRightAction()) {
            onRightAction();
        }
    }

    public void onRightAction() {
    }

    /**
     * Non-static inner class, so rows can call the fragment's getString, isSelectable and
     * isSelected.
     */
    public class GroupAdapter extends BaseAdapter {

        /**
         * show() replaces this list whole before each notifyDataSetChanged; it is never edited in
         * place.
         */
        public List<Group> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Group getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so every view in it is reset below and shows
            // nothing of a previous group.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            Group group = items.get(position);
            boolean folder = group.getIsFolder() == 1;
            ((TextView) view.findViewById(R.id.tv_name)).setText(group.getName());
            TextView count = view.findViewById(R.id.tv_count);
            count.setVisibility(folder ? View.VISIBLE : View.GONE);
            // The count text is set on every row but is visible only for folders. getList creates
            // an empty list when none exists, so this never sees null.
            count.setText(getString(R.string.group_folder_count, group.getList().size()));
            CheckBox check = view.findViewById(R.id.cb_select);
            // Folders never get a check box, because tapping a folder opens it instead of
            // selecting it.
            check.setVisibility(isSelectable() && !folder ? View.VISIBLE : View.GONE);
            // The checked state is set even when the box is hidden, so a recycled row never keeps
            // an old tick.
            check.setChecked(isSelected(group));
            return view;
        }
    }
}
