/*
 * Name is fixed at construction. sid, account and creattime start at 0 or null and are filled in
 * by setters.
 */
package com.elnoren.mobile.mobileoa.schedule;

/**
 * A label an account gives its schedules; sid is its row id.
 */
public class ScheduleLabelInfo {

    private int sid;
    private String name;
    private String account;
    private long creattime;

    /**
     * There is no setName, so renaming means building a new instance.
     */
    public ScheduleLabelInfo(String name) {
        this.name = name;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }
}
