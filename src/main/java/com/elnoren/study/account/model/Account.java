package com.elnoren.study.account.model;

/**
 * The signed-in user's account.
 */
public class Account {

    private final String uid;
    private final String puid;

    public Account(String uid, String puid) {
        this.uid = uid;
        this.puid = puid;
    }

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }
}
