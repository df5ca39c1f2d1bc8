/*
 * Holds one found message with its sender as a plain bean filled through setters; its ordering
 * lets a list of rows be sorted newest first by lastMsgTime alone.
 */
package com.elnoren.mobile.chat.bean;

/**
 * One row of a conversation's found messages: the message's id, text and time, and its sender's
 * uid, name and picture. Rows sort newest first.
 */
public class MsgRecordDetail implements Comparable<MsgRecordDetail> {

    private String id;
    private String content;
    private long lastMsgTime;
    private String from;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int compareTo(MsgRecordDetail other) {
        // The operands are swapped so larger times come first: with this=200 and other=100,
        // compare(100, 200) gives -1 and puts this row ahead. Equal times give 0. Long.compare
        // avoids the overflow that subtracting the two longs could hit.
        return Long.compare(other.lastMsgTime, lastMsgTime);
    }
}
