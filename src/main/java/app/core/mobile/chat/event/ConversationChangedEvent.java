/*
 * An immutable pair of change type and conversation id; receivers read type to tell a removal from
 * other changes.
 */
package app.core.mobile.chat.event;

/**
 * Posted on the EventBus when a conversation changed; type 1: it was removed.
 */
public class ConversationChangedEvent {

    private final int type;
    private final String conversationId;

    public ConversationChangedEvent(int type, String conversationId) {
        this.type = type;
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public String getConversationId() {
        return conversationId;
    }
}
