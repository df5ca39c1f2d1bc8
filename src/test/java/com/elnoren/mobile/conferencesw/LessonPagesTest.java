/*
 * Tests the waiting-room page, the page that waits for the teacher, and the meeting web page, each
 * reacting to lesson events posted on the default EventBus. Before each test, the user is logged
 * in as 1001 and LessonOnlineManager's preferences hold the lesson theme and the teacher's puid
 * 2002. Every page is started through start, which records its controller so closePages can
 * destroy it after the test. Entering the lesson is checked through the application's next started
 * activity, and the manager's status is checked after each way of leaving.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.study.course.launch.LessonOnlineActivity;
import lib.study.course.online.event.LessonFinishedEvent;
import lib.study.course.online.event.MeetingLeaveGroupEvent;
import lib.study.course.online.event.TeacherJoinedEvent;
import lib.study.course.online.event.WaitingRoomEvent;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The waiting room, the wait for the teacher and the meeting's web page, started as the lesson
 * starts them and driven by the lesson's events.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through start is recorded here, so pages that outlive a test can be
     * destroyed.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void enterLesson() {
        // User 1001 is not the teacher 2002, so the member-only reactions apply unless a test logs
        // in as 2002.
        login("1001");
        app.getSharedPreferences(LessonOnlineManager.PREFS, 0).edit()
                .putString("theme", "函数的图像").putString("teacherPuid", "2002").commit();
    }

    @After
    public void closePages() {
        // a page left open would go on hearing the next test's events
        for (ActivityController<? extends Activity> page : started) {
            // A page that has already finished and been destroyed must not be destroyed a second
            // time.
            if (!page.get().isDestroyed()) {
                page.destroy();
            }
        }
    }

    private <T extends Activity> T start(Class<T> page, Intent intent) {
        // setup() runs the page through resume, so it is subscribed to events before the test
        // posts any.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Opens the page through its starter from a screen of the lesson. */
    private <T extends Activity> T open(Class<T> page) {
        // A plain activity stands as the lesson screen, so the intent the starter sends can be
        // captured from it. Any class other than the waiting room goes through the
        // waiting-for-teacher starter.
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        if (page == LesssonOnlineWaitingRoomActivitySw.class) {
            LesssonOnlineWaitingRoomActivitySw.open(lesson, "u1", "ch1", "c1", "{}");
        } else {
            LesssonOnlineWaitingTeacherActivitySw.open(lesson, "u1", "ch1", "c1", "{}");
        }
        return start(page, shadowOf(lesson).getNextStartedActivity());
    }

    /**
     * Insets are dispatched to the decor view so the pages' inset listeners run as they would on a
     * device.
     */
    private static void insets(Activity page, int left, int top, int right, int bottom) {
        page.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(left, top, right, bottom)).build());
    }

    /**
     * Converts dp to pixels, rounding half up; for example, 16 dp at density 2.0 gives 32 + 0.5 =
     * 32.5, which truncates to 32.
     */
    private int dp(int value) {
        return (int) (value * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent lessonStarted() {
        // Reads the next activity started through the application, where the pages' lesson start
        // is recorded.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LessonOnlineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("uuid"));
        assertEquals("c1", next.getStringExtra("classid"));
        return next;
    }

    @Test
    public void theWaitingRoomOpensFromTheAppWithTheNoticeAndThemeAboveTheSystemBars() {
        // Started from the application rather than from an activity, the intent needs
        // FLAG_ACTIVITY_NEW_TASK, and the flags must be exactly these two.
        LesssonOnlineWaitingRoomActivitySw.open(app, "u1", "ch1", "c1", "{}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
        assertEquals("ch1", intent.getStringExtra("channel"));
        assertEquals("{}", intent.getStringExtra("ext"));

        LesssonOnlineWaitingRoomActivitySw page = start(LesssonOnlineWaitingRoomActivitySw.class, intent);
        assertEquals(app.getString(R.string.course_online_waiting_room_notice), text(page, R.id.tv_tip));
        // The theme stored in the preferences is shown with a fixed prefix.
        assertEquals("课堂主题:函数的图像", text(page, R.id.tv_theme));
        // Opening the waiting room puts the manager into the waiting state.
        assertEquals(LessonOnlineManager.STATE_WAITING, LessonOnlineManager.getInstance(app).getStatus());

        // Portrait: the top inset of 60 becomes the top layout's top padding, and the bottom inset
        // of 40 is added to main's 16 dp base.
        insets(page, 0, 60, 0, 40);
        assertEquals(60, page.topLayout.getPaddingTop());
        assertEquals(dp(16) + 40, page.findViewById(R.id.main).getPaddingBottom());
    }

    @Test
    public void inLandscapeTheWaitForTheTeacherGrowsOnlyItsEndSide() {
        RuntimeEnvironment.setQualifiers("+land");
        // With no stored theme, the theme view is hidden.
        app.getSharedPreferences(LessonOnlineManager.PREFS, 0).edit().remove("theme").commit();
        LesssonOnlineWaitingTeacherActivitySw page = open(LesssonOnlineWaitingTeacherActivitySw.class);
        // Opened from an activity, the intent carries only REORDER_TO_FRONT, without a new task.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, page.getIntent().getFlags());
        assertEquals(app.getString(R.string.course_online_unallowed_join_before_teacher_notice), text(page, R.id.tv_tip));
        assertEquals(View.GONE, page.themeView.getVisibility());

        // Landscape: the end inset of 50 pads both views at their end side, while the bottom inset
        // of 30 is not applied, so main keeps only its 16 dp.
        insets(page, 0, 0, 50, 30);
        View main = page.findViewById(R.id.main);
        assertEquals(50, page.topLayout.getPaddingEnd());
        assertEquals(50, main.getPaddingEnd());
        assertEquals(dp(16), main.getPaddingBottom());
    }

    @Test
    public void theHostLetsTheMemberIntoTheLesson() {
        LesssonOnlineWaitingRoomActivitySw page = open(LesssonOnlineWaitingRoomActivitySw.class);
        // An allowing event from the host starts the lesson with isWaitingAllowed set and closes
        // the waiting room.
        EventBus.getDefault().post(new WaitingRoomEvent(true));
        assertTrue(lessonStarted().getBooleanExtra("isWaitingAllowed", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHostRemovesTheMemberWhoLeavesOnTheNotice() {
        LesssonOnlineWaitingRoomActivitySw page = open(LesssonOnlineWaitingRoomActivitySw.class);
        // A refusing event shows the removal notice, and the page stays open until the notice's
        // button is tapped.
        EventBus.getDefault().post(new WaitingRoomEvent(false));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.course_online_has_been_removed_from_class),
                ((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString());
        tap(notice.findViewById(R.id.btn_dialog_positive));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTeacherIsNotMovedByTheWaitingRoomOrTheTeachersArrival() {
        // Logged in as the teacher, so neither page reacts to these events.
        login("2002");
        LesssonOnlineWaitingRoomActivitySw room = open(LesssonOnlineWaitingRoomActivitySw.class);
        LesssonOnlineWaitingTeacherActivitySw wait = open(LesssonOnlineWaitingTeacherActivitySw.class);
        EventBus.getDefault().post(new WaitingRoomEvent(true));
        EventBus.getDefault().post(new WaitingRoomEvent(false));
        EventBus.getDefault().post(new TeacherJoinedEvent());
        assertNull(ShadowDialog.getLatestDialog());
        // Neither a dialog nor a started lesson may appear.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(room.isFinishing() || wait.isFinishing());
    }

    @Test
    public void theLessonEndsWithANoticeThatCountsDownAndLeaves() {
        LesssonOnlineWaitingRoomActivitySw page = open(LesssonOnlineWaitingRoomActivitySw.class);
        EventBus.getDefault().post(new LessonFinishedEvent());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.course_online_has_finished),
                ((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString());
        Button know = notice.findViewById(R.id.btn_dialog_positive);
        // The button counts down one second per tick from 3. After the full three seconds, the
        // notice is dismissed, the page finishes and the manager returns to idle.
        assertEquals("我知道了(3s)", know.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("我知道了(2s)", know.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(notice.isShowing());
        assertTrue(page.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, LessonOnlineManager.getInstance(app).getStatus());
    }

    @Test
    public void theTeachersArrivalEndsTheWaitAndEntersTheLesson() {
        LesssonOnlineWaitingTeacherActivitySw page = open(LesssonOnlineWaitingTeacherActivitySw.class);
        // The teacher's arrival starts the lesson with isTeacherJoined set and resets the manager
        // to idle.
        EventBus.getDefault().post(new TeacherJoinedEvent());
        assertTrue(lessonStarted().getBooleanExtra("isTeacherJoined", false));
        assertTrue(page.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, LessonOnlineManager.getInstance(app).getStatus());
    }

    @Test
    public void theBackIconTheLeaveRowAndBackLeaveEitherWait() {
        LessonOnlineManager manager = LessonOnlineManager.getInstance(app);
        LesssonOnlineWaitingRoomActivitySw room = open(LesssonOnlineWaitingRoomActivitySw.class);
        // Each way of leaving resets the manager to idle. Each one finishes its page, so every
        // case opens a fresh page.
        tap(room.backButton);
        assertTrue(room.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, manager.getStatus());
        room = open(LesssonOnlineWaitingRoomActivitySw.class);
        tap(room.leaveClassLayout);
        assertTrue(room.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, manager.getStatus());
        room = open(LesssonOnlineWaitingRoomActivitySw.class);
        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, manager.getStatus());

        LesssonOnlineWaitingTeacherActivitySw wait = open(LesssonOnlineWaitingTeacherActivitySw.class);
        tap(wait.backButton);
        assertTrue(wait.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, manager.getStatus());
        wait = open(LesssonOnlineWaitingTeacherActivitySw.class);
        tap(wait.leaveClassLayout);
        assertTrue(wait.isFinishing());
        wait = open(LesssonOnlineWaitingTeacherActivitySw.class);
        wait.onBackPressed();
        assertTrue(wait.isFinishing());
        assertEquals(LessonOnlineManager.STATE_IDLE, manager.getStatus());
    }

    @Test
    public void theMeetingPageClosesOnLeavingTheGroupOnlyOnTheGroupChooser() {
        WebViewerParams chooser = new WebViewerParams();
        // Only the page showing the group chooser closes on a leave-group event; a page at any
        // other meeting address stays open.
        chooser.url = "https://k.meeting.example/res/app/meet/group/chooseGroup.html?meetId=7";
        WebViewerParams other = new WebViewerParams();
        other.url = "https://k.meeting.example/res/app/meet/index.html";
        MeetingWebViewActivity onChooser = start(MeetingWebViewActivity.class,
                new Intent(app, MeetingWebViewActivity.class).putExtra(WebViewerParams.EXTRA, chooser));
        MeetingWebViewActivity elsewhere = start(MeetingWebViewActivity.class,
                new Intent(app, MeetingWebViewActivity.class).putExtra(WebViewerParams.EXTRA, other));
        EventBus.getDefault().post(new MeetingLeaveGroupEvent());
        assertTrue(onChooser.isFinishing());
        assertFalse(elsewhere.isFinishing());
    }
}
