/*
 * Holds a video's id, title and aspect ratio for a list, read through getters.
 */
package com.elnoren.mobile.study.home.mainpage2.video.bean;

/**
 * A video as a list shows it.
 */
public class VideoItem {

    private String uuid;
    private String title;
    /**
     * A 16:9 video gives about 1.78.
     */
    private float aspectRatio;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Width over height, 0 when unknown.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }
}
