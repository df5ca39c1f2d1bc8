/*
 * Stand-in for the IM SDK's chat room manager: the chat rooms of the cloud, kept in process.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatRoomManager {

    private final Map<String, EMChatRoom> chatRooms = new LinkedHashMap<>();

    public synchronized EMChatRoom getChatRoom(String id) {
        return chatRooms.get(id);
    }

    /** The room as the cloud has it now; null when this client is not in it. */
    public synchronized EMChatRoom fetchChatRoomFromServer(String id) {
        return chatRooms.get(id);
    }

    /**
     * A page of the room's members from the cursor on (null: the first page); the result's cursor
     * is empty after the last page.
     */
    public synchronized EMCursorResult<String> fetchChatRoomMembers(String id, String cursor, int pageSize) {
        EMCursorResult<String> result = new EMCursorResult<>();
        // An unknown room gives an empty page and an empty cursor here, where the real SDK asks
        // the server and throws HyphenateException.
        EMChatRoom room = chatRooms.get(id);
        List<String> members = room == null ? new ArrayList<String>() : room.getMemberList();
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(members.size(), from + pageSize);
        result.setData(new ArrayList<>(members.subList(Math.min(from, to), to)));
        result.setCursor(to < members.size() ? String.valueOf(to) : "");
        return result;
    }

    /** Takes the members out of the room (as its owner does) and gives the room. */
    public synchronized EMChatRoom removeChatRoomMembers(String id, List<String> members) {
        EMChatRoom room = chatRooms.get(id);
        if (room != null) {
            room.removeMembers(members);
        }
        return room;
    }

    /** This client leaves the room, which it then no longer holds. */
    public synchronized void leaveChatRoom(String id) {
        chatRooms.remove(id);
    }

    synchronized void put(EMChatRoom room) {
        chatRooms.put(room.getId(), room);
    }
}
