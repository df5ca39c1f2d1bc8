/*
 * Collects the owner and member ids of the chat room named by the chatRoomId argument from the
 * client's chat room manager, and shows those that contain the keyword.
 */
package shared.core.app.chat.fragment;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import shared.core.app.search.SearchBaseFragment;

/**
 * Finds the owner and members of the chat room (argument chatRoomId) whose ids hold the keyword.
 */
public class SearchChatRoomMemberFragment extends SearchBaseFragment {

    @Override
    public void search(String keyword) {
        List<String> members = new ArrayList<>();
        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(getArgument("chatRoomId"));
        // An unknown room leaves the list empty, which shows the empty view for any non-empty
        // keyword.
        if (room != null) {
            members.add(room.getOwner());
            members.addAll(room.getMemberList());
        }
        showResults(match(members, keyword), !keyword.isEmpty());
    }
}
