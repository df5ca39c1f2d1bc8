/*
 * Stand-in for the IM SDK's command body: an action for the peer's client, not shown as a message.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;
    private boolean deliverOnlineOnly;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /** Whether the command is dropped, rather than kept for later, when the peer is offline. */
    public void deliverOnlineOnly(boolean onlineOnly) {
        // Nothing here reads the flag back, while the real SDK's server acts on it.
        deliverOnlineOnly = onlineOnly;
    }
}
