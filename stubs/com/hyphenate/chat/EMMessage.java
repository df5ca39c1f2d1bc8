/*
 * Stand-in for the IM SDK's message: its id, sender, time and body.
 */
package com.hyphenate.chat;

public class EMMessage {

    private final EMMessageBody body;
    private final String msgId;
    private final String from;
    private final long msgTime;

    EMMessage(String msgId, String from, long msgTime, EMMessageBody body) {
        this.body = body;
        this.msgId = msgId;
        this.from = from;
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
