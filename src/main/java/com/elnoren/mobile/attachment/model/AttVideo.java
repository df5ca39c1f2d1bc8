/*
 * Holds only the cover picture's URL, readable through its getter.
 */
package com.elnoren.mobile.attachment.model;

/**
 * The video part of an attachment.
 */
public class AttVideo {

    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }
}
