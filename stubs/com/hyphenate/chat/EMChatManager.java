/*
 * Stand-in for the IM SDK's chat manager: conversations kept in process.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /** The kept message with this id, in whichever conversation; null when there is none. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (msgId.equals(message.getMsgId())) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Drops the conversation, and with it its messages; false when there was none. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    synchronized EMConversation conversationOf(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
