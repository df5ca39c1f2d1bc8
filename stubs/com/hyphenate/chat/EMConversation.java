/*
 * Stand-in for the IM SDK's conversation: its messages in the order they came.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps messages only in memory, unlike the SDK, which also stores them locally.
 */
public class EMConversation {

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    synchronized void appendMessage(EMMessage message) {
        messages.add(message);
    }

    public synchronized void removeMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                messages.remove(message);
                return;
            }
        }
    }
}
