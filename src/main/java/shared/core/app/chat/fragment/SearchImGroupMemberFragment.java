/*
 * Follows the same flow for the group named by the imGroupId argument: its owner and members come
 * from the group manager and are filtered by keyword.
 */
package shared.core.app.chat.fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

import shared.core.app.search.SearchBaseFragment;

/**
 * Finds the owner and members of the group (argument imGroupId) whose ids hold the keyword.
 */
public class SearchImGroupMemberFragment extends SearchBaseFragment {

    @Override
    public void search(String keyword) {
        List<String> members = new ArrayList<>();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getArgument("imGroupId"));
        // An unknown group leaves the list empty, so a non-empty keyword shows the empty view.
        if (group != null) {
            members.add(group.getOwner());
            members.addAll(group.getMembers());
        }
        showResults(match(members, keyword), !keyword.isEmpty());
    }
}
