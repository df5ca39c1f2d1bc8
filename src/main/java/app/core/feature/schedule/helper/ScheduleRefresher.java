/*
 * Sends an app-local broadcast that each ScheduleListHelper listens for; the action string must
 * match their filter, and no data travels with it.
 */
package app.core.feature.schedule.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the schedule lists on screen to load the schedules again.
 */
public class ScheduleRefresher {

    public static final String ACTION_REFRESH = "com.elnoren.mobile.schedule.REFRESH";

    public static void refresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }
}
