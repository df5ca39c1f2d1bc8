/*
 * Stand-in for the IM SDK's client (com.hyphenate), which needs its native library and its cloud.
 * This small replacement works in process: its "cloud" of groups, chat rooms, conversation
 * histories and the users who are offline is read from stubs/im-cloud.json when that file is there
 * (under the tests and the runner), and is empty otherwise.
 */
package com.hyphenate.chat;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class EMClient {

    static final String CLOUD_FILE = "stubs/im-cloud.json";

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMCallManager callManager = new EMCallManager();

    /**
     * The real SDK wants init with an Android context and options, and a login, before its
     * managers work; this one is ready on first use, reads the seed file at that moment, and
     * throws IllegalStateException when that file cannot be read.
     */
    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
            instance.load(new File(CLOUD_FILE));
        }
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /** The cloud's state as the seed file writes it. */
    static class Cloud {
        List<Room> groups;
        List<Room> chatRooms;
        List<History> conversations;
        /** The users who are not signed in anywhere now. */
        List<String> offline;
    }

    static class Room {
        String id;
        String name;
        String owner;
        List<String> members;
    }

    static class History {
        String id;
        List<Message> messages;
    }

    static class Message {
        String text;
        String file;
        String from;
        long time;
    }

    private void load(File file) {
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Cloud cloud = new Gson().fromJson(reader, Cloud.class);
            if (cloud.groups != null) {
                for (Room room : cloud.groups) {
                    groupManager.put(new EMGroup(room.id, room.name, room.owner, room.members));
                }
            }
            if (cloud.chatRooms != null) {
                for (Room room : cloud.chatRooms) {
                    chatroomManager.put(new EMChatRoom(room.id, room.name, room.owner, room.members));
                }
            }
            if (cloud.offline != null) {
                callManager.offlineUsers.addAll(cloud.offline);
            }
            if (cloud.conversations != null) {
                for (History history : cloud.conversations) {
                    EMConversation conversation = chatManager.conversationOf(history.id);
                    for (Message m : history.messages) {
                        EMMessageBody body = m.file != null ? new EMFileMessageBody(m.file) : new EMTextMessageBody(m.text);
                        // ids: the conversation's id and the message's place in it, e.g. g100-1
                        String msgId = history.id + "-" + (conversation.getAllMessages().size() + 1);
                        conversation.appendMessage(new EMMessage(msgId, m.from, m.time, body));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
