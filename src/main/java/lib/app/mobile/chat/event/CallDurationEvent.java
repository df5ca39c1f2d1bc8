/*
 * Carries the call's elapsed time as text that is already formatted.
 */
package lib.app.mobile.chat.event;

/**
 * How long the call has lasted so far, as it is shown ("mm:ss", or "hh:mm:ss" from an hour on).
 */
public class CallDurationEvent {

    private final String duration;

    public CallDurationEvent(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
