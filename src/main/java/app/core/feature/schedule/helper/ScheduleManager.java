/*
 * Writes schedules through ScheduleDbHelper on the calling thread and then broadcasts a refresh,
 * so open schedule lists reload after every add or update.
 */
package app.core.feature.schedule.helper;

import android.content.Context;

import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;

/**
 * Stores schedules and tells the schedule list of each change.
 */
public class ScheduleManager {

    private static ScheduleManager instance;

    private final Context appContext;

    private ScheduleManager(Context context) {
        appContext = context;
    }

    /**
     * One instance per application context, as in ScheduleDbHelper.
     */
    public static synchronized ScheduleManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ScheduleManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores a new schedule; it gets its id.
     */
    public void addSchedule(Context context, ScheduleInfo schedule) {
        // The id from insert, -1 on failure, is set on the caller's object before the refresh goes
        // out.
        schedule.setId(ScheduleDbHelper.getInstance(context).insertSchedule(schedule));
        ScheduleRefresher.refresh(context);
    }

    public void updateSchedule(ScheduleInfo schedule) {
        ScheduleDbHelper.getInstance(appContext).updateSchedule(schedule);
        ScheduleRefresher.refresh(appContext);
    }
}
