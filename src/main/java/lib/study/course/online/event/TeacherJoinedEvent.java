package lib.study.course.online.event;

/**
 * The lesson's teacher has come into the class.
 */
public class TeacherJoinedEvent {
}
