/*
 * Stand-in for the IM SDK's exception: the call service can't place this call now.
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends Exception {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
