/*
 * An immutable message whose single flag is fixed at construction and read through isAllowed.
 */
package lib.study.course.online.event;

/**
 * The host's decision on a member in the lesson's waiting room: let in, or removed from the class.
 */
public class WaitingRoomEvent {
    private final boolean allowed;

    public WaitingRoomEvent(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
