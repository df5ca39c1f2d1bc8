package lib.study.course.online.event;

/**
 * The lesson is over: its creator has ended or cancelled it.
 */
public class LessonFinishedEvent {
}
