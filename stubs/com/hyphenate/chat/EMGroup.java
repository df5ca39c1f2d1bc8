/*
 * Stand-in for the IM SDK's group: id, name, owner and members.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Data is fixed at construction, while the SDK's group is filled from its server.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> members;

    EMGroup(String groupId, String groupName, String owner, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.members = members == null ? new ArrayList<String>() : new ArrayList<>(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized void removeMembers(List<String> uids) {
        members.removeAll(uids);
    }
}
