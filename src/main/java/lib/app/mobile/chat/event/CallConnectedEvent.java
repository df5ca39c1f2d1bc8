package lib.app.mobile.chat.event;

/**
 * The call has been answered and is under way.
 */
public class CallConnectedEvent {
}
