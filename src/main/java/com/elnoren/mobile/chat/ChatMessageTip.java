package com.elnoren.mobile.chat;

/**
 * A tip shown in the chat record in place of a message, carried as JSON in a message's
 * chatMessageTip attribute: its kind and its text.
 */
public class ChatMessageTip {

    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
