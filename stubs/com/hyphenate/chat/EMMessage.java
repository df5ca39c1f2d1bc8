/*
 * Stand-in for the IM SDK's message: its id, sender, time and body, whom it goes to, and its
 * attributes.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only text and command here; the real SDK's Type also has image, voice, video, location, file
     * and custom, and a message built by the package constructor keeps a null type even with a
     * file body.
     */
    public enum Type {
        TXT, CMD
    }

    /**
     * Only one-to-one chat here; the real SDK also has GroupChat and ChatRoom.
     */
    public enum ChatType {
        Chat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private EMMessageBody body;
    private final String msgId;
    private String from;
    private final long msgTime;
    private Type type;
    private Direct direct = Direct.RECEIVE;
    private ChatType chatType = ChatType.Chat;
    private String to;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMCallBack messageStatusCallback;

    EMMessage(String msgId, String from, long msgTime, EMMessageBody body) {
        this.body = body;
        this.msgId = msgId;
        this.from = from;
        this.msgTime = msgTime;
    }

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgId = UUID.randomUUID().toString();
        msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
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

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }
}
