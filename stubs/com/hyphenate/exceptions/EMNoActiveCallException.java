/*
 * Stand-in for the IM SDK's exception: there is no call to act on.
 */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends Exception {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
