/*
 * Stand-in for the IM SDK's group manager: the groups the user is in, kept in process.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    synchronized void put(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }
}
