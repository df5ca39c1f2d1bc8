/*
 * Compares a puid with the teacher puid held by the lesson manager singleton. A null puid never
 * matches, and the comparison is an exact, case-sensitive equals.
 */
package lib.study.course.online;

import com.elnoren.mobile.conferencesw.LessonOnlineManager;

import app.core.common.AppContext;

public class LessonOnlineUtils {

    /** Whether the person with this puid teaches the lesson the user has entered. */
    public static boolean isTeacher(String puid) {
        return puid != null && puid.equals(LessonOnlineManager.getInstance(AppContext.get()).getTeacherPuid());
    }
}
