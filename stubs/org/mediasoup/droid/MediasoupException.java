/*
 * Stand-in for the mediasoup client's checked exception.
 */
package org.mediasoup.droid;

public class MediasoupException extends Exception {

    public MediasoupException(String message) {
        super(message);
    }
}
