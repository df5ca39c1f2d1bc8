package app.core.contacts.base.event;

/**
 * Posted on the EventBus when the user follows or unfollows someone.
 */
public class FollowStateEvent {
}
