/*
 * String constants for the action field of a call's reply command.
 */
package lib.app.mobile.chat.rtc.constant;

/**
 * The answers that end an RTC call's invitation, as its signalling writes them.
 */
public class CallEndReason {
    public static final String REFUSE = "refuse";
}
