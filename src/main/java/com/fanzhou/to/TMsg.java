/*
 * Wraps a single object that the server sends under the key msg.
 */
package com.fanzhou.to;

/**
 * A server answer whose data is one object, under msg.
 */
public class TMsg<T> {

    private T msg;

    public T getMsg() {
        return msg;
    }
}
