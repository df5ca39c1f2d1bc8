package lib.app.mobile.chat.event;

/**
 * The call's peer has been looked up (found or not).
 */
public class ContactLoadedEvent {
}
