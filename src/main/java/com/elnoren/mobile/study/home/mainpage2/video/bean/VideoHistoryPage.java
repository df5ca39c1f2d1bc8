/*
 * Holds one parsed page of the watch history; ZhiVideoHistoryViewModel reads lastValue and end
 * only when result is 1.
 */
package com.elnoren.mobile.study.home.mainpage2.video.bean;

import java.util.List;

/**
 * A page of the watched-video history: result 1 with the videos, the mark where the next page
 * starts and whether this was the last page; otherwise the error message.
 */
public class VideoHistoryPage {

    private int result;
    private String message;
    private List<VideoItem> data;
    /**
     * Sent back unchanged as the lastValue of the next request.
     */
    private String lastValue;
    /**
     * Copied to the view model's end flag on each successful page.
     */
    private boolean end;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<VideoItem> getData() {
        return data;
    }

    public String getLastValue() {
        return lastValue;
    }

    public boolean isEnd() {
        return end;
    }
}
