/*
 * Stand-in for the IM SDK's cursor result: one page of data and the cursor of the next page
 * (null or empty after the last).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMCursorResult<T> {

    private String cursor;
    private List<T> data = new ArrayList<>();

    public String getCursor() {
        return cursor;
    }

    public List<T> getData() {
        return data;
    }

    void setCursor(String cursor) {
        this.cursor = cursor;
    }

    void setData(List<T> data) {
        this.data = data;
    }
}
