/*
 * Plain holder for one shared item; its public fields are set and read directly, with no checks.
 */
package com.elnoren.mobile.forward.bean;

/**
 * Something the user shared: its id, title, where it came from and how often it was forwarded.
 */
public class ShareData {

    public String shareId;
    public String title;
    public String sourceInfo;
    public int forwardCount;
}
