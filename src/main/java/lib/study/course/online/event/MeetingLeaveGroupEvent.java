package lib.study.course.online.event;

/**
 * The user has left the meeting's group.
 */
public class MeetingLeaveGroupEvent {
}
