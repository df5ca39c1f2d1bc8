/*
 * Only the server's JSON fills these fields; a new instance has result 0 and a null errorMsg.
 */
package com.elnoren.mobile.main.branch.model;

/**
 * A server answer that carries only its outcome: result 1 for success, else an error message.
 */
public class ResponseResult {

    private int result;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
