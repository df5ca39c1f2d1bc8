/*
 * Holds a result code and a paged TList; both stay at their defaults (0 and null) until parsed.
 */
package com.fanzhou.to;

/**
 * A server answer whose data is a list.
 */
public class TDataList<T> {

    private int result;
    private TList<T> data;

    public int getResult() {
        return result;
    }

    public TList<T> getData() {
        return data;
    }
}
