package com.fanzhou.to;

/**
 * A server answer: result 1 for success, with its data (often a TList page).
 */
public class TMsgList2<T> {

    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
