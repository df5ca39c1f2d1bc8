/*
 * Stand-in for the IM SDK's chat room: id, name, owner and members. The app hands a chat room on
 * where a group is asked for (its id and name), so here it is a kind of group.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMChatRoom extends EMGroup {

    EMChatRoom(String id, String name, String owner, List<String> members) {
        super(id, name, owner, members);
    }

    public String getId() {
        return getGroupId();
    }

    public String getName() {
        return getGroupName();
    }

    public List<String> getMemberList() {
        return getMembers();
    }
}
