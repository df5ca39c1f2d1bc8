/*
 * Builds its screen in code on top of a generic layout: a toolbar, a text line showing the group
 * id, and a list view added to the root at run time. The list reuses one groups list, which
 * showGroups refills from PersonGroupManager, first when the asynchronous load finishes and again
 * whenever the sort screen returns. The toolbar's right action opens that sort screen for a
 * result; any other action finishes the host activity.
 */
package app.core.mobile.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.study.contacts.PersonGroup;

import java.util.ArrayList;
import java.util.List;

import app.contacts.PersonGroupManager;
import app.contacts.group.PersonGroupAdapter;
import app.contacts.group.PersonGroupSortFragment;
import app.core.tools.nav.FragmentNavigator;
import app.lib.task.LoadListener;

/**
 * The add-member picker: it opens on the group it is given (argument imGroupId, shown under the
 * title) and lists the user's person groups to add members from. Its right action, batch edit,
 * opens the sorting and deleting of the person groups (PersonGroupSortFragment), and the list is
 * shown anew on return.
 */
public class AddMemberFragment extends Fragment {

    public final List<PersonGroup> groups = new ArrayList<>();
    public PersonGroupAdapter adapter;
    public View editButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_stand_in, container, false);
        CToolbar toolbar = view.findViewById(R.id.cToolBar);
        toolbar.setTitle(R.string.add_member_title);
        // Kept in a field so the click handler can tell the right action from the others by
        // identity.
        editButton = toolbar.getRightAction();
        toolbar.getRightAction().setText(R.string.common_batch_edit);
        editButton.setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                if (action == editButton) {
                    Bundle args = new Bundle();
                    args.putInt("Sort_Key", 1);
                    // Started for a result, so onActivityResult can refresh the list once the sort
                    // screen closes.
                    FragmentNavigator.startForResult(AddMemberFragment.this, PersonGroupSortFragment.class, args, PersonGroupSortFragment.REQUEST_CODE);
                } else {
                    getActivity().finish();
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_stand_in_text)).setText(getArguments() == null ? null : getArguments().getString("imGroupId"));
        // The adapter reads the same groups list that showGroups refills, so clear, addAll and
        // notify are all a refresh needs.
        adapter = new PersonGroupAdapter(groups, getActivity(), 0);
        // Starts with no group selected.
        adapter.setSelectedGroups(new ArrayList<PersonGroup>());
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        ((ViewGroup) view).addView(list);
        // Only onPostExecute acts; the groups are read from PersonGroupManager rather than from
        // its result argument.
        PersonGroupManager.getInstance(getActivity()).loadGroups(new LoadListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                showGroups();
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }
        });
        return view;
    }

    private void showGroups() {
        groups.clear();
        groups.addAll(PersonGroupManager.getGroups());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any result code, since the sort screen may have reordered or deleted
        // groups either way.
        if (requestCode == PersonGroupSortFragment.REQUEST_CODE) {
            showGroups();
        }
    }
}
