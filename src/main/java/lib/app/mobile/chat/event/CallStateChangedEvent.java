package lib.app.mobile.chat.event;

/**
 * The call's state, or one of its flags (muted, held, answered), has changed.
 */
public class CallStateChangedEvent {
}
