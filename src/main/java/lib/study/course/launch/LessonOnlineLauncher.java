/*
 * Opens the online lesson screen and copies every entry of the given bundle into the intent, so
 * that screen reads them as plain extras.
 */
package lib.study.course.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Enters the online lesson that the args name (uuid, channel, classid, ext, and how the wait for
 * it ended: isWaitingAllowed or isTeacherJoined).
 */
public class LessonOnlineLauncher {

    public static void start(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, LessonOnlineActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }
}
