/*
 * Wraps one data object with the server's result code and error message. The setters let code
 * build an answer itself, not only parse one.
 */
package com.fanzhou.to;

/**
 * A server answer whose data is one object, under data: result 1 means success, otherwise
 * errorMsg may tell why.
 */
public class TData<T> {

    /**
     * 1 means success; any other value, including the default 0, does not.
     */
    private int result;
    private String errorMsg;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
