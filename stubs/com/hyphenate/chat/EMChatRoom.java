/*
 * Stand-in for the IM SDK's chat room: id, owner and members.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {

    private final String id;
    private final String owner;
    private final List<String> members;

    EMChatRoom(String id, String owner, List<String> members) {
        this.id = id;
        this.owner = owner;
        this.members = members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMemberList() {
        return new ArrayList<>(members);
    }
}
