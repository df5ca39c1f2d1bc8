/*
 * Records call messages with the Hyphenate chat SDK. isInserted looks for a message that carries
 * the given callSessionId, so a call can be recorded only once. insert sends outgoing messages and
 * only saves incoming ones locally.
 */
package lib.app.mobile.chat.helper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * Puts a call's messages into the chat record: one of ours is sent to the peer, one that stands
 * for the peer's is kept in the conversation with the peer without being sent.
 */
public class CallMessageHelper {

    /**
     * Whether the conversation with the user already holds a message of the call with this session
     * id; a call without an id (null) has none.
     */
    public static boolean isInserted(String username, String callSessionId) {
        EMConversation conversation = username == null ? null : EMClient.getInstance().chatManager().getConversation(username);
        if (callSessionId == null || conversation == null) {
            return false;
        }
        // Scans every message of the conversation, so the cost grows with its length; the first
        // match ends the search.
        for (EMMessage message : conversation.getAllMessages()) {
            if (callSessionId.equals(message.getStringAttribute("callSessionId", null))) {
                return true;
            }
        }
        return false;
    }

    /** isCall marks the message as the record of a voice call. */
    public static void insert(EMMessage message, boolean isCall) {
        if (isCall) {
            // Set before sending or saving, so the flag is stored with the message.
            message.setAttribute("is_voice_call", true);
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            EMClient.getInstance().chatManager().sendMessage(message);
        } else {
            EMClient.getInstance().chatManager().saveMessage(message);
        }
    }
}
