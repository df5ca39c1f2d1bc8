/*
 * A bean filled from outside this class. Only notifyType, useType and updateTime have setters, so
 * those are the only fields callers here can change. listReceverGroup nests entries of this same
 * type.
 */
package com.elnoren.mobile.notify;

import java.util.List;

/**
 * A receiver that a notice was sent to, kept to be picked again: its kind (targetType 1 a group,
 * 2 a department, 3 a person, 4 a class, 5 a group chat, 6 several receivers in
 * listReceverGroup, 7 and 8 a common receiver), the receiver itself as JSON and the title shown.
 * useType 1 pins it; notifyType tells which kind of notice it was sent with.
 */
public class NotifyHistory {

    private String id;
    private String userId;
    private int targetType;
    private int notifyType;
    private int useType;
    private long updateTime;
    private String title;
    private String json;
    /**
     * The entries are of the same type, so each may carry its own nested list.
     */
    private List<NotifyHistory> listReceverGroup;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getUseType() {
        return useType;
    }

    /**
     * Setting 1 pins the entry; NotifyHistoryAdapter reads the same value to choose its pin or
     * unpin label.
     */
    public void setUseType(int useType) {
        this.useType = useType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Stored as given; nothing here checks or converts the time unit.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getJson() {
        return json;
    }

    public List<NotifyHistory> getListReceverGroup() {
        return listReceverGroup;
    }
}
