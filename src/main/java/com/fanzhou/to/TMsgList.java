/*
 * Holds a result code and a list that the server sends under the key msg.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * A server answer whose list comes under msg.
 */
public class TMsgList<T> {

    private int result;
    private List<T> msg;

    public int getResult() {
        return result;
    }

    public List<T> getMsg() {
        return msg;
    }
}
