/*
 * A mutable Serializable bean with a getter and setter for every field. Nothing is validated:
 * setters store values as given, so setPriority(7) is kept as 7. title and content start as empty
 * strings, but setting them to null makes their getters return null. Other String fields stay null
 * until set. Numeric fields default to 0 until set.
 */
package com.elnoren.mobile.mobileoa.schedule;

import java.io.Serializable;

/**
 * A schedule (to-do) of an account: what, when (happentime, remindtime), how urgent (priority
 * 0 low, 1 mid, 2 high), its label, whether it is done, and an attachment as JSON (attContent).
 * Times are in milliseconds, 0 for none.
 */
public class ScheduleInfo implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String account;
    /**
     * The empty default keeps getTitle non-null for a fresh instance.
     */
    private String title = "";
    /**
     * The same empty-string default applies as for title.
     */
    private String content = "";
    private long happentime;
    private long remindtime;
    private int remindState;
    private int readstate;
    private int priority;
    private int prioritynew;
    private String priorityname;
    private String lable;
    /**
     * This field is public, unlike the rest, so it can be changed without setLableId; the getter
     * returns whatever is there.
     */
    public int lableId;
    private int donestate;
    private long creattime;
    private int orderposition;
    /**
     * Held as a raw string; this class never parses it.
     */
    private String attContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getHappentime() {
        return happentime;
    }

    public void setHappentime(long happentime) {
        this.happentime = happentime;
    }

    public long getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(long remindtime) {
        this.remindtime = remindtime;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPrioritynew() {
        return prioritynew;
    }

    public void setPrioritynew(int prioritynew) {
        this.prioritynew = prioritynew;
    }

    public String getPriorityname() {
        return priorityname;
    }

    public void setPriorityname(String priorityname) {
        this.priorityname = priorityname;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableId() {
        return lableId;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public int getDonestate() {
        return donestate;
    }

    public void setDonestate(int donestate) {
        this.donestate = donestate;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public int getOrderposition() {
        return orderposition;
    }

    public void setOrderposition(int orderposition) {
        this.orderposition = orderposition;
    }

    public String getAttContent() {
        return attContent;
    }

    public void setAttContent(String attContent) {
        this.attContent = attContent;
    }

    /**
     * Lists every field in declaration order. A null prints as "null" and an empty title prints as
     * nothing. For example, a fresh instance with id 3 starts "ScheduleInfo{id=3, account=null,
     * title=, content=, happentime=0".
     */
    @Override
    public String toString() {
        return "ScheduleInfo{id=" + id + ", account=" + account + ", title=" + title + ", content=" + content
                + ", happentime=" + happentime + ", remindtime=" + remindtime + ", remindState=" + remindState
                + ", readstate=" + readstate + ", priority=" + priority + ", prioritynew=" + prioritynew
                + ", priorityname=" + priorityname + ", lable=" + lable + ", lableId=" + lableId
                + ", donestate=" + donestate + ", creattime=" + creattime + ", orderposition=" + orderposition
                + ", attContent=" + attContent + "}";
    }
}
