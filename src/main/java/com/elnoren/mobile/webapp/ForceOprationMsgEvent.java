/*
 * Immutable event: type and message are final and set once in the constructor.
 */
package com.elnoren.mobile.webapp;

/**
 * A message that a page forces the app to show (type 1: from CLIENT_SHOW_MESSAGE), posted on the
 * EventBus.
 */
public class ForceOprationMsgEvent {

    public final int type;
    public final String message;

    public ForceOprationMsgEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
