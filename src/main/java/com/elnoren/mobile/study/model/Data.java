/*
 * Immutable pair of a result code and an error message, set once in the constructor and read
 * through getters.
 */
package com.elnoren.mobile.study.model;

/**
 * A server's answer: result 1 for success, else the error message.
 */
public class Data {

    private int result;
    private String errorMsg;

    public Data(int result, String errorMsg) {
        this.result = result;
        this.errorMsg = errorMsg;
    }

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
