/*
 * Stand-in for the IM SDK's message.
 */
package com.hyphenate.chat;

public class EMMessage {

    private final EMMessageBody body;

    EMMessage(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
