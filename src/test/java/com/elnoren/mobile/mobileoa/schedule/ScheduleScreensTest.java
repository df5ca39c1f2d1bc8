/*
 * Robolectric tests for the schedule screens. They cover adding and editing in the detail screen,
 * the priority, label and reminder dialogs, and marking done from the list. They also cover
 * forwarding, note attachments, and the helpers that parse times and cut long titles. Schedules
 * are written through ScheduleManager and read back through ScheduleDbHelper for account 1001, and
 * counters are read from ScheduleStats' shared preferences. The detail screen takes editMode and
 * sourceId extras: mode 1 with id 0 opens a new schedule, and mode 0 with a stored id opens that
 * schedule for editing.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.view.AttachmentView;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.forward.ui.ForwardActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.util.Calendar;

import app.core.feature.schedule.helper.LabelDialog;
import app.core.feature.schedule.helper.RemindTimeDialog;
import app.core.feature.schedule.helper.ScheduleDbHelper;
import app.core.feature.schedule.helper.ScheduleManager;
import app.core.feature.schedule.helper.ScheduleStats;
import app.core.feature.schedule.helper.ScheduleTimeUtils;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    /**
     * Database helper for the test application, used to read back what the screens saved.
     */
    private ScheduleDbHelper db;

    @Before
    public void setUp() {
        login("1001");
        db = ScheduleDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Adds a schedule for account 1001 and returns the id read from the object after addSchedule.
     * That id is what the detail screen takes as sourceId.
     */
    private int store(String title, int priority, String attContent) {
        ScheduleInfo schedule = new ScheduleInfo();
        schedule.setAccount("1001");
        schedule.setTitle(title);
        schedule.setPrioritynew(priority);
        schedule.setAttContent(attContent);
        ScheduleManager.getInstance(RuntimeEnvironment.getApplication()).addSchedule(RuntimeEnvironment.getApplication(), schedule);
        return schedule.getId();
    }

    private static ScheduleDetailActivity open(int editMode, int sourceId) {
        return Robolectric.buildActivity(ScheduleDetailActivity.class,
                new Intent().putExtra("editMode", editMode).putExtra("sourceId", sourceId)).setup().get();
    }

    private static int stat(String key) {
        // Reads one counter, giving 0 when it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ScheduleStats.PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void aNewScheduleIsAddedWithItsPriorityAndLabelAndAnEmptyTitleRefused() {
        ScheduleDetailActivity activity = open(1, 0);
        // An empty title is refused with a toast, and the screen stays open.
        tap(activity.rightButton);
        assertEquals("日程标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.titleEdit.setText("组会");
        tap(activity.priorityIcon);
        // Choosing the high priority button shows 高 and is stored as priority 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_priority_high).performClick();
        assertEquals("高", activity.priorityView.getText().toString());
        tap(activity.labelZone);
        LabelDialog labels = (LabelDialog) ShadowDialog.getLatestDialog();
        // Adding a label in the dialog also selects it. The stored lableId then equals that
        // label's sid.
        labels.nameEdit.setText("科研");
        tap(labels.findViewById(R.id.btn_add_label));
        assertEquals("科研", activity.labelView.getText().toString());
        tap(activity.rightButton);

        assertEquals("日程添加成功", ShadowToast.getTextOfLatestToast());
        // A saved add returns FORWARD_SCHEDULE_STATE true and raises the added counter to 1.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", false));
        ScheduleInfo stored = db.getSchedules("1001").get(0);
        assertEquals("组会", stored.getTitle());
        assertEquals(2, stored.getPrioritynew());
        assertEquals(db.findLabel("科研", "1001").getSid(), stored.getLableId());
        assertEquals(1, stat("added"));
    }

    @Test
    public void anEditTakesTheTimeFromTheTitleAndBackAsksOnlyWhenChanged() throws Exception {
        int id = store("复习", 0, null);
        // An existing schedule opens with the forward button visible. Back with no changes
        // finishes without a dialog.
        ScheduleDetailActivity unchanged = open(0, id);
        assertEquals(View.VISIBLE, unchanged.forwardButton.getVisibility());
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        ScheduleDetailActivity activity = open(0, id);
        // Saving a title that names a time also sets happentime, to the same value parseTime gives
        // for the time text alone.
        activity.titleEdit.setText("明天14:30复习高数");
        tap(activity.rightButton);
        ScheduleInfo stored = db.getSchedule(id);
        assertEquals("明天14:30复习高数", stored.getTitle());
        assertEquals(ScheduleTimeUtils.parseTime("明天14:30"), stored.getHappentime());

        ScheduleDetailActivity picked = open(0, id);
        tap(picked.remindTimeZone);
        RemindTimeDialog remind = (RemindTimeDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 and 2 give 2 January, shown as 2030-01-02
        // 08:05.
        remind.datePicker.updateDate(2030, 0, 2);
        remind.timePicker.setCurrentHour(8);
        remind.timePicker.setCurrentMinute(5);
        remind.remindBox.setChecked(true);
        tap(remind.findViewById(R.id.btn_ok));
        assertEquals("2030-01-02 08:05", picked.remindTimeView.getText().toString());
        // After a change, back shows a dialog and the screen stays open until it is confirmed. The
        // stored happentime is still the one set by the title edit.
        picked.onBackPressed();
        CustomerDialog ask = (CustomerDialog) ShadowDialog.getLatestDialog();
        assertFalse(picked.isFinishing());
        tap(ask.findViewById(R.id.btn_dialog_positive));
        assertTrue(picked.isFinishing());
        assertEquals(ScheduleTimeUtils.parseTime("明天14:30"), db.getSchedule(id).getHappentime());

        ScheduleDetailActivity added = open(1, 0);
        // Backing out of a new schedule also asks first, and confirming returns
        // FORWARD_SCHEDULE_STATE false.
        added.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        assertFalse(shadowOf(added).getResultIntent().getBooleanExtra("FORWARD_SCHEDULE_STATE", true));
    }

    @Test
    public void doneIsSavedAtOnceAndTheListMovesItLast() {
        // This schedule has priority 1 and the other has 0, and the list puts this one first.
        int first = store("交作业", 1, null);
        store("买书", 0, null);
        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        assertEquals("交作业", list.listHelper.getItem(0).getTitle());
        // Clicking the item opens the detail screen with the clicked schedule's id as sourceId.
        list.listHelper.listView.performItemClick(null, 0, first);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(first, opened.getIntExtra("sourceId", -1));

        // The intent the list started is used as it is, so the detail screen opens the same way as
        // from a real tap.
        ScheduleDetailActivity activity = Robolectric.buildActivity(ScheduleDetailActivity.class, opened).setup().get();
        // Tapping done stores donestate 1 and finishes the screen, with no save tap. The list then
        // shows the other schedule first.
        tap(activity.doneIcon);
        assertTrue(activity.isFinishing());
        assertEquals(1, db.getSchedule(first).getDonestate());
        assertEquals(1, stat("done"));
        assertEquals("买书", list.listHelper.getItem(0).getTitle());

        // The toolbar's right action opens a new schedule with editMode 1.
        tap(list.listHelper.toolbar.getRightAction());
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("editMode", -1));
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aScheduleIsForwardedAndItsNoteOpensOrIsRemoved() {
        // The stored attachment is a note with attachmentType 2. Forwarding sends it with
        // attachment type 45, and the forward type is also 45.
        int id = store("读书笔记", 0, "{\"attachmentType\":2,\"att_note\":{\"cid\":\"n1\",\"noteBookCid\":\"b1\",\"noteBookName\":\"语文\",\"title\":\"红楼梦\"}}");
        ScheduleDetailActivity activity = open(0, id);
        tap(activity.forwardButton);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        Attachment sent = forward.<SourceData>getParcelableExtra("sourceData").getChatAttachment();
        assertEquals(45, sent.getAttachmentType());
        assertEquals(45, forward.getIntExtra("forwardType", 0));

        assertEquals(1, activity.attachmentLayout.getChildCount());
        // Tapping the attachment opens ShowNoteActivity with the note's cid and its notebook name.
        tap(activity.attachmentLayout.getChildAt(0));
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("n1", note.getStringExtra("noteId"));
        assertEquals("语文", note.getStringExtra("notebookName"));

        // Removing the attachment and then saving clears attContent to "".
        tap(((AttachmentView) activity.attachmentLayout.getChildAt(0)).removeView);
        tap(activity.rightButton);
        assertEquals("", db.getSchedule(id).getAttContent());
    }

    @Test
    public void timesAreFoundInTitlesAndLongTitlesCut() throws Exception {
        // parseTime reads 5月6日下午3点 as 6 May at 15:00. Calendar months are zero-based, so May is 4.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(ScheduleTimeUtils.parseTime("5月6日下午3点开会"));
        assertEquals(4, expected.get(Calendar.MONTH));
        assertEquals(15, expected.get(Calendar.HOUR_OF_DAY));
        // A date with no time in it gets 09:00.
        assertEquals("2024-05-06 09:00", ScheduleTimeUtils.format(null, ScheduleTimeUtils.parseTime("2024/5/6 交材料")));
        try {
            // A title with no time in it throws ParseException.
            ScheduleTimeUtils.parseTime("整理书架");
            fail();
        } catch (ParseException expectedFailure) {
            // no time in it
        }

        ScheduleDetailActivity activity = open(1, 0);
        String title = "这是一个非常非常长的日程标题，用来检查标题在输入框里放不下的时候会被截断并加上省略号";
        // The field is laid out 60 pixels wide, so the long title cannot fit.
        activity.titleEdit.layout(0, 0, 60, 60);
        // run is called directly rather than posted, so the result can be checked at once.
        new TitleEllipsizer(activity, title).run();
        String shown = activity.titleEdit.getText().toString();
        assertTrue(shown.endsWith("...") && shown.length() < title.length());
        // A title that fits is kept as it is, with no dots added.
        new TitleEllipsizer(activity, "短标题").run();
        assertEquals("短标题", activity.titleEdit.getText().toString());
    }
}
