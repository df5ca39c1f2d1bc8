/*
 * Holds a result code and an error message with getters only; until filled in, result is 0 and
 * errorMsg is null.
 */
package com.fanzhou.loader;

/**
 * A server answer without data: result 1 is success, otherwise errorMsg says why not.
 */
public class SimpleData {

    private int result;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
