/*
 * A Serializable bag of what the video detail screen needs, filled through setters and passed as
 * an intent extra by ZhiVideoDetailActivity.start.
 */
package com.elnoren.mobile.study.home.mainpage2.videodetail.bean;

import java.io.Serializable;

/**
 * What the video detail screen opens: the video, the paging state of the list it came from, its
 * aspect ratio (0: the screen's default) and, from the history, a Param4History.
 */
public class ZhiVideoDetailParams implements Serializable {

    private String uuid;
    /**
     * Same names and types as the paging fields of ZhiVideoHistoryViewModel.
     */
    private int lastPage;
    private String lastValue;
    /**
     * A 4:3 video gives about 1.33.
     */
    private float aspectRatio;
    /**
     * Param4History is Serializable too, so the whole object serializes; this is null when the
     * screen is not opened from the history.
     */
    private Param4History param4History;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public String getLastValue() {
        return lastValue;
    }

    public void setLastValue(String lastValue) {
        this.lastValue = lastValue;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Param4History getParam4History() {
        return param4History;
    }

    public void setParam4History(Param4History param4History) {
        this.param4History = param4History;
    }
}
