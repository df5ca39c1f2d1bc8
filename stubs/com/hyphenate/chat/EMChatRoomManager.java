/*
 * Stand-in for the IM SDK's chat room manager: the chat rooms of the cloud, kept in process.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatRoomManager {

    private final Map<String, EMChatRoom> chatRooms = new LinkedHashMap<>();

    public synchronized EMChatRoom getChatRoom(String id) {
        return chatRooms.get(id);
    }

    synchronized void put(EMChatRoom room) {
        chatRooms.put(room.getId(), room);
    }
}
