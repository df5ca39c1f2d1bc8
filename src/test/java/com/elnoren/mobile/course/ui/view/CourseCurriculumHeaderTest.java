/*
 * Hosts a CourseCurriculumHeader in a bare activity and binds it to a curriculum fixture read from
 * the classpath. A dynamic proxy records each OptionListener method name in calls, so one list
 * shows which taps reached the listener and in what order. The tests cover teacher and student
 * binding and taps that must be dropped. They also cover rows that open attachments, a switch row
 * that saves its state through the local server, and a Parcel round trip.
 */
package com.elnoren.mobile.course.ui.view;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.course.bean.Curriculum;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.feature.attachment.AttachmentViewerActivity;
import server.CourseEndpoints;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCurriculumHeaderTest {

    private LocalApiServer server;
    private AppCompatActivity activity;
    private CourseCurriculumHeader header;
    /**
     * Filled by the proxy listener, one method name per call, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        header = new CourseCurriculumHeader(activity);
        activity.setContentView(header);
        // Each interface call appends its name. The boolean from add is returned, and void methods
        // ignore it.
        InvocationHandler record = (proxy, method, args) -> calls.add(method.getName());
        header.setOnOptionListener((CourseCurriculumHeader.OptionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CourseCurriculumHeader.OptionListener.class}, record));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Parsed fresh on every call, so a test may change its copy without affecting others.
     */
    static Curriculum curriculum() {
        return new Gson().fromJson(new InputStreamReader(CourseCurriculumHeaderTest.class.getResourceAsStream("/course/curriculum.json"),
                StandardCharsets.UTF_8), Curriculum.class);
    }

    private View customRow(int position) {
        RecyclerView list = header.customList;
        // The list is measured and laid out at 720 wide and up to 2000 tall, so the RecyclerView
        // binds its row holders. Without this step, findViewHolderForAdapterPosition would find
        // nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void teacherBindingShowsTheTeacherBlockAndRoutesItsTaps() {
        header.bindCurriculum(curriculum(), true);
        assertEquals(View.VISIBLE, header.teacherHeader.getVisibility());
        assertEquals(View.GONE, header.studentHeader.getVisibility());
        assertEquals("数学一班", header.teacherClassText.getText().toString());
        assertEquals("线上授课", header.teacherOnlineLocationText.getText().toString());
        assertEquals(View.VISIBLE, header.attendView.getVisibility());
        assertEquals("发起签到", header.punchButton.getText().toString());
        assertEquals("观看直播", header.teacherZhiboText.getText().toString());
        assertEquals(3, header.customList.getAdapter().getItemCount());

        tap(header.teacherCourseText);
        tap(header.teacherClassText);
        tap(header.teacherTeachPlanText);
        tap(header.teacherNoteText);
        tap(header.teacherOnlineLocationText);
        // Five taps give three calls. Taps on the class text and on the online location text add
        // nothing.
        assertEquals("[onCourseClick, onTeachPlanPptClick, onNoteClick]", calls.toString());
    }

    @Test
    public void studentBindingShowsTheStudentBlock() {
        Curriculum curriculum = curriculum();
        // An empty note cid is set before binding. The note tap is then recorded as
        // onStudyNoteAddClick.
        curriculum.setCourseNoteCid("");
        header.bindCurriculum(curriculum, false);
        assertEquals(View.GONE, header.teacherHeader.getVisibility());
        assertEquals(View.VISIBLE, header.studentHeader.getVisibility());
        assertEquals("张小明", header.studentTeacherText.getText().toString());
        assertEquals(View.GONE, header.studentTimeLayout.getVisibility());
        assertEquals("线上听课", header.studentOnlineLocationText.getText().toString());
        tap(header.studentNoteText);
        tap(header.studentOnlineLocationText);
        assertEquals("[onStudyNoteAddClick, onOnlineLocationClick]", calls.toString());
    }

    @Test
    public void tapsBeforeBindingAndTooQuickTapsAreDropped() {
        // A tap before any curriculum is bound reaches no listener method.
        tap(header.teacherCourseText);
        assertTrue(calls.isEmpty());

        header.bindCurriculum(curriculum(), true);
        tap(header.punchButton);
        // A second click straight after the first is dropped, so only one onPunchClick is
        // recorded.
        header.punchButton.performClick();
        assertEquals("[onPunchClick]", calls.toString());
    }

    @Test
    public void rowTapsOpenTheirAttachments() {
        header.bindCurriculum(curriculum(), true);
        tap(customRow(0).findViewById(R.id.left_content));
        tap(customRow(1).findViewById(R.id.btn_right));
        // The left content of row 1 does not handle clicks, so only two viewer screens start.
        assertFalse(customRow(1).findViewById(R.id.left_content).performClick());
        // Started activities are read back in the order they were started: row 0's attachment
        // first, then row 1's.
        for (int type : new int[]{42, 8}) {
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(AttachmentViewerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(type, ((Attachment) opened.getParcelableExtra(AttachmentViewerActivity.EXTRA_ATTACHMENT)).getAttachmentType());
        }
    }

    @Test
    public void aSwitchRowSendsItsStateAndKeepsItOnceSaved() throws Exception {
        Curriculum curriculum = curriculum();
        header.bindCurriculum(curriculum, true);
        ((CompoundButton) customRow(2).findViewById(R.id.switch_btn)).setChecked(true);
        // This accessory is the object that was bound, so the header's change to its state can be
        // seen here.
        Curriculum.CustomItem.RightContent.Accessory accessory = curriculum.getCustomList().get(2).getRightContent().getAccessory();
        waitFor(() -> accessory.getOpenState() == 1);
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
        // The server stores "1" for the playback accessory with the course's extra data.
        assertEquals("1", CourseEndpoints.current.accessoryState("playback", "{courseId=c100}"));
    }

    @Test
    public void aSwitchRowWithoutExtraDataIsToggledWithoutACrash() {
        Curriculum curriculum = curriculum();
        Curriculum.CustomItem.RightContent.Accessory accessory = curriculum.getCustomList().get(2).getRightContent().getAccessory();
        accessory.setExtraData(null);
        header.bindCurriculum(curriculum, true);
        ((CompoundButton) customRow(2).findViewById(R.id.switch_btn)).setChecked(true);
        // With no extra data, the toggle leaves the open state at 0 and does not throw.
        assertEquals(0, accessory.getOpenState());
    }

    @Test
    public void curriculumKeepsEveryFieldThroughAParcel() {
        Curriculum curriculum = curriculum();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(curriculum, 0);
        // The read position is reset to the start before reading the object back.
        parcel.setDataPosition(0);
        Curriculum copy = parcel.readParcelable(Curriculum.class.getClassLoader());
        // Comparing the Gson JSON of both objects checks every field without relying on an equals
        // method.
        assertEquals(new Gson().toJson(curriculum), new Gson().toJson(copy));
        assertEquals("直播", copy.getOnlineWayList().get(0).getTitle());
    }
}
