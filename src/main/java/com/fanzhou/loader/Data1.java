package com.fanzhou.loader;

/**
 * A server answer with its data: result 1 is success, otherwise errorMsg says why not.
 */
public class Data1<T> {

    private int result;
    private String errorMsg;
    private T data;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
