/*
 * Holds one decoded server answer. It has getters only, so callers read result, msg, errorMsg and
 * data but never change them through this class.
 */
package com.elnoren.library.data;

/**
 * The servers' common answer: result 1 for success, a message, and the data asked for.
 */
public class DataModel<T> {

    private int result;
    private String msg;
    private String errorMsg;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
