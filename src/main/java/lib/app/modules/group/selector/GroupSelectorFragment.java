/*
 * Extends the group list with selection. A tap toggles a group in selectedGroups, the list asks
 * isSelected for each row, and every change relabels the toolbar's right action and notifies the
 * listener. Groups are matched by id rather than by object, so the preselected groups passed in
 * the arguments tick the matching rows. Back goes up a folder through the parent, and closes with
 * RESULT_CANCELED only when there is no folder left to go up to.
 */
package lib.app.modules.group.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks groups from the user's groups, folder by folder: a tap checks or unchecks a group. The
 * groups checked at the start come in the argument "selectedGroupItems"; finishing with confirm
 * gives them back under the same name with RESULT_OK, else RESULT_CANCELED.
 */
public class GroupSelectorFragment extends GroupListFragment {

    public static final String KEY_SELECTED = "selectedGroupItems";

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<Group> data);
    }

    /**
     * Preselected groups come first, then taps in order; the result list keeps this order.
     */
    public ArrayList<Group> selectedGroups = new ArrayList<>();
    public OnSelectionChangedListener onSelectionChangedListener;

    public static GroupSelectorFragment newInstance(Bundle args) {
        GroupSelectorFragment fragment = new GroupSelectorFragment();
        // A null argument becomes an empty bundle, so onCreate can read getArguments without a
        // null check.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Group> initial = getArguments().getParcelableArrayList(KEY_SELECTED);
        if (initial != null) {
            selectedGroups.addAll(initial);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        // Labels the toolbar for the preselected groups before any tap.
        onSelectionChanged();
        return view;
    }

    @Override
    public int getTitle() {
        return R.string.group_selector_title;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isSelected(Group group) {
        return indexOf(group) >= 0;
    }

    private int indexOf(Group group) {
        for (int i = 0; i < selectedGroups.size(); i++) {
            // Entries with a null id never match anything.
            if (selectedGroups.get(i).getId() != null && selectedGroups.get(i).getId().equals(group.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onGroupClick(Group group) {
        int index = indexOf(group);
        if (index >= 0) {
            selectedGroups.remove(index);
        } else {
            selectedGroups.add(group);
        }
        // The list is redrawn, and then the label and the listener see the new selection.
        adapter.notifyDataSetChanged();
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        String done = getString(R.string.comment_done);
        // Shows the count once anything is picked, so three groups give the done text followed by
        // (3); with nothing picked the action is disabled and drawn at half opacity.
        toolbar.getRightAction().setText(selectedGroups.isEmpty() ? done : done + "(" + selectedGroups.size() + ")");
        toolbar.getRightAction().setEnabled(!selectedGroups.isEmpty());
        toolbar.getRightAction().setAlpha(selectedGroups.isEmpty() ? 0.5f : 1f);
        if (onSelectionChangedListener != null) {
            // The listener gets the live list itself, which later taps keep changing.
            onSelectionChangedListener.onSelectionChanged(selectedGroups);
        }
    }

    @Override
    public void onRightAction() {
        finishSelection(true);
    }

    /**
     * Closes the picker: confirm gives the checked groups back, otherwise nothing is picked.
     */
    public void finishSelection(boolean confirm) {
        Activity activity = getActivity();
        if (confirm) {
            activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(KEY_SELECTED, selectedGroups));
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }

    /**
     * Goes up one folder, or else closes without a pick.
     */
    @Override
    public boolean onBackPressed() {
        // The parent returns false when there is no folder to go up to; this method always returns
        // true, so the system never handles back itself.
        if (!super.onBackPressed()) {
            finishSelection(false);
        }
        return true;
    }
}
