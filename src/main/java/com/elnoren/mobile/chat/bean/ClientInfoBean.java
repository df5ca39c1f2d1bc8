package com.elnoren.mobile.chat.bean;

/**
 * A user's client as the IM server knows it: apiVersion above 0 means it takes calls over RTC.
 */
public class ClientInfoBean {

    private String puid;
    private int apiVersion;

    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public String toString() {
        return "ClientInfoBean{puid=" + puid + ", apiVersion=" + apiVersion + "}";
    }
}
