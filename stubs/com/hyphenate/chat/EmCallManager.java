/*
 * Stand-in for the IM SDK's internal call session holder.
 */
package com.hyphenate.chat;

public class EmCallManager {

    /** The session id of the current call, or of the last one once it has ended; null before any. */
    public static String getCallSessionId() {
        return EMClient.getInstance().callManager().callSessionId;
    }
}
