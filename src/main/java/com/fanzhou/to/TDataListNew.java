/*
 * Like TDataList, but the data is a bare List with no page count; the result defaults to 0.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * A server answer whose data is a plain list.
 */
public class TDataListNew<T> {

    private int result;
    private List<T> data;

    public int getResult() {
        return result;
    }

    public List<T> getData() {
        return data;
    }
}
