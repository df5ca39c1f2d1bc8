/*
 * Stand-in for the conference SDK's bounded queue: a list that drops its oldest element when an add
 * takes it past its size. It iterates from the oldest to the newest.
 */
package com.rkcloud.rtcengine.tools;

import java.util.LinkedList;

public class LimitedQueue<E> extends LinkedList<E> {

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
