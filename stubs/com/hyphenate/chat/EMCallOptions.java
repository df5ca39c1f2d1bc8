/*
 * Stand-in for the IM SDK's call options.
 */
package com.hyphenate.chat;

public class EMCallOptions {

    private boolean sendPushIfOffline;

    /** Whether a call to an offline peer goes to the call manager's push provider. */
    public void setIsSendPushIfOffline(boolean sendPush) {
        sendPushIfOffline = sendPush;
    }

    boolean isSendPushIfOffline() {
        return sendPushIfOffline;
    }
}
