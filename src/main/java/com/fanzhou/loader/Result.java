/*
 * Pairs an action's status with its data in one immutable value; the no-argument constructor
 * leaves status 0 and data null.
 */
package com.fanzhou.loader;

/**
 * A server's answer to an action: status 1 when it was done, with what it gave.
 */
public class Result {

    private int status;
    private Object data;

    public Result() {
    }

    /**
     * A status of 1 means the action was done, and data holds what it gave.
     */
    public Result(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
