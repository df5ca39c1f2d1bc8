/*
 * Holds a category's id and name, read through getters only.
 */
package com.elnoren.mobile.study.home.mainpage2.video.bean;

/**
 * A video category (channel).
 */
public class VideoLabel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
