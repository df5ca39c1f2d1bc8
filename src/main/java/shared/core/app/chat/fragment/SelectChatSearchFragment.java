/*
 * Names every local conversation, using the group name when its id is a known group and the id
 * otherwise, and shows the names that hold the keyword.
 */
package shared.core.app.chat.fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

import shared.core.app.search.SearchBaseFragment;

/**
 * Finds the chats whose names hold the keyword: a group chat is named by its group, another chat
 * by its id.
 */
public class SelectChatSearchFragment extends SearchBaseFragment {

    @Override
    public void search(String keyword) {
        List<String> names = new ArrayList<>();
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            // A null group means the id names no known group, so the raw id is what gets matched.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            names.add(group == null ? id : group.getGroupName());
        }
        showResults(match(names, keyword), !keyword.isEmpty());
    }
}
