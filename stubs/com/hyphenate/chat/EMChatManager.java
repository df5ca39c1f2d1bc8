/*
 * Stand-in for the IM SDK's chat manager: conversations kept in process, and the messages sent
 * into them.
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
        // deleteMessages is ignored in this stub; the SDK uses it to choose whether the stored
        // messages go too.
        return conversations.remove(id) != null;
    }

    /**
     * Sends the message to its peer: it takes its place in the conversation with the peer (a
     * command is carried out by the peer's client and kept in none), and its callback hears success.
     */
    public void sendMessage(EMMessage message) {
        // Sending never fails in this stub: onSuccess runs before sendMessage returns. The SDK
        // sends in the background and may call onError.
        if (message.getType() != EMMessage.Type.CMD) {
            conversationOf(message.getTo()).appendMessage(message);
        }
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
    }

    /** Keeps the message in its conversation, that of its peer, without sending it. */
    public void saveMessage(EMMessage message) {
        conversationOf(message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom()).appendMessage(message);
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
