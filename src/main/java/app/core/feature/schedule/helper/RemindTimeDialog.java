/*
 * Lets the user pick a date, a 24-hour time and a remind flag for one schedule, and hands the
 * outcome to a single listener. onCreate binds the views once, while onStart fills them from the
 * schedule on every show, so a reopened dialog drops picks that were never confirmed. The OK
 * button reports the picked minute, the other button reports all zeros, and both then close the
 * dialog.
 */
package app.core.feature.schedule.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elnoren.mobile.R;
import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;

import java.util.Calendar;

/**
 * Picks a schedule's time and whether to be reminded then; it opens on the schedule's time (or the
 * next hour). "Not set" gives no time.
 */
public class RemindTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * time and remindTime are epoch milliseconds; remindTime is 0 whenever remindState is false,
     * and all three are 0 when the time is cleared.
     */
    public interface OnRemindTimeChangedListener {
        void onRemindTimeChanged(long time, boolean remindState, long remindTime);
    }

    private final ScheduleInfo schedule;
    private OnRemindTimeChangedListener listener;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public CheckBox remindBox;

    public RemindTimeDialog(Context context, ScheduleInfo schedule) {
        super(context);
        this.schedule = schedule;
    }

    public void setOnRemindTimeChangedListener(OnRemindTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remind_time);
        datePicker = findViewById(R.id.dp_date);
        timePicker = findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        remindBox = findViewById(R.id.cb_remind);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar calendar = Calendar.getInstance();
        if (schedule.getHappentime() != 0) {
            calendar.setTimeInMillis(schedule.getHappentime());
        } else {
            // With no stored time the pickers open at the next full hour: at 14:37 the hour
            // becomes 15 and the minutes 0, giving 15:00; at 23:20 adding the hour rolls the date
            // to the next day at 00:00.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Only a stored remindState of exactly 1 ticks the box.
        remindBox.setChecked(schedule.getRemindState() == 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            // getInstance carries the current milliseconds, which set(...) leaves alone; zeroing
            // them makes the result a whole minute, so equal picks give equal times.
            calendar.set(Calendar.MILLISECOND, 0);
            long time = calendar.getTimeInMillis();
            // The listener must be set before a button is clicked; when the box is ticked, the
            // remind time is the schedule time itself.
            listener.onRemindTimeChanged(time, remindBox.isChecked(), remindBox.isChecked() ? time : 0);
        } else {
            // Any click other than OK, i.e. the clear button, reports no time and no reminder.
            listener.onRemindTimeChanged(0, false, 0);
        }
        dismiss();
    }
}
