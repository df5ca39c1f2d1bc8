package com.fanzhou.to;

/**
 * A server answer whose data is a list.
 */
public class TDataList<T> {

    private TList<T> data;

    public TList<T> getData() {
        return data;
    }
}
