/*
 * Runs the real RTC engine against the local room server, with a user (1001) who joins first and a
 * teacher (2002) who publishes voice and video. The setup joins both engines and subscribes the
 * user to the teacher. It waits until the server holds both of the user's consumers paused, so
 * each test starts from a teacher who is subscribed but silent and hidden. The tests then resume
 * those consumers through LessonOnlineManager, check that a stale consumer is neither counted as
 * resumed nor announced, and walk the member list page.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import app.conference.RtcManager;
import media.stats.PeerState;
import media.stats.RoomParams;
import rtc.engine.RtcEngine;
import server.RtcRoomServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user (1001) in a lesson's room of the room server on this machine, with the teacher (2002)
 * who speaks and shows the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonRoomTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The room name is unique per run, so peers left in a room by an earlier test never share this
     * one.
     */
    private final String room = "lesson-" + System.nanoTime();
    private RtcEngine user;
    private RtcEngine teacher;
    /**
     * The user's view of the teacher, taken after subscribing; its consumer ids are filled in
     * later and are the keys used to ask the server whether each stream is paused.
     */
    private PeerState teacherSeen;

    @Before
    public void meetInTheRoom() throws Exception {
        login("1001");
        // Records 2002 as the teacher in the prefs LessonOnlineManager uses. commit writes the
        // value before returning, so it is in place before either engine starts.
        app.getSharedPreferences(LessonOnlineManager.PREFS, 0).edit().putString("teacherPuid", "2002").commit();
        // Robolectric's CameraManager starts with no cameras. A single front-facing camera with id
        // "1" is registered before any engine exists.
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cameras).addCamera("1", front);
        // Both singletons are cleared so that getInstance builds a new engine instead of handing
        // back one from an earlier test.
        RtcManager.instance = null;
        RtcEngine.instance = null;

        user = RtcEngine.getInstance(app);
        assertTrue(user.initialize());
        // Mute-on-consume is switched on before subscribing, which is why the waits below expect
        // both consumers to reach the server already paused.
        user.setMuteAudioOnConsume(true);
        user.setMuteVideoOnConsume(true);
        assertTrue(user.joinRoom(new RoomParams("wss://rtc.elnoren.test:4443", room, "1001", "token-1001", "小明", false, true)));
        // The teacher joins only after the server lists the user in the room.
        waitFor(() -> RtcRoomServer.get().joinedPeers(room).contains("1001"));
        // The teacher is built with the constructor rather than getInstance, so two engines live
        // side by side and the singleton stays the user's.
        teacher = new RtcEngine(app);
        assertTrue(teacher.initialize());
        assertTrue(teacher.joinRoom(new RoomParams("wss://rtc.elnoren.test:4443", room, "2002", "token-2002", "王老师", true, false)));
        // Subscriptions name the peer, so the user must see 2002 in its peers map before asking
        // for its audio and video.
        waitFor(() -> user.peers.containsKey("2002"));
        // The teacher is given a throwaway local display before video publishing is enabled.
        teacher.setLocalDisplay(new FrameLayout(app), null);
        assertTrue(teacher.enablePublishAudio(true));
        assertTrue(teacher.enablePublishVideo(true));

        // the user hears and sees nothing of the teacher yet
        assertTrue(user.enableSubscribeAudio(true, "2002"));
        assertTrue(user.enableSubscribeVideo(true, "2002", "video"));
        teacherSeen = user.peers.get("2002");
        // Consumer ids arrive asynchronously, so this waits until both exist and the server
        // reports the video consumer paused. The audio consumer is checked right after.
        waitFor(() -> teacherSeen.getAudioConsumerId() != null && teacherSeen.getVideoConsumerId() != null
                && Boolean.TRUE.equals(RtcRoomServer.get().consumerPaused(teacherSeen.getVideoConsumerId())));
        // consumerPaused yields a Boolean object, so it is compared with Boolean.TRUE rather than
        // passed to assertTrue.
        assertEquals(Boolean.TRUE, RtcRoomServer.get().consumerPaused(teacherSeen.getAudioConsumerId()));
    }

    @After
    public void leave() {
        // The teacher leaves and shuts down first, then the user. Each engine leaves the room
        // before unInitialize.
        for (RtcEngine engine : new RtcEngine[]{teacher, user}) {
            engine.leaveRoom();
            engine.unInitialize();
        }
        // The singleton is cleared again so the next test's getInstance cannot reuse this closed
        // engine.
        RtcEngine.instance = null;
    }

    @Test
    public void openingTheOthersVoiceAndVideoResumesThemAndSaysSo() throws Exception {
        LessonOnlineManager manager = LessonOnlineManager.getInstance(app);
        manager.openOthersVoice();
        // The toast is posted asynchronously, so the check waits for the text of the string
        // resource.
        waitFor(() -> app.getString(R.string.course_online_open_others_voice).equals(ShadowToast.getTextOfLatestToast()));
        // Opening acts in two places: the server resumes the consumer, and the engine's
        // mute-on-consume flag is cleared.
        assertEquals(Boolean.FALSE, RtcRoomServer.get().consumerPaused(teacherSeen.getAudioConsumerId()));
        assertFalse(user.muteAudioOnConsume);

        manager.openOthersVideo();
        waitFor(() -> app.getString(R.string.course_online_open_others_video).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Boolean.FALSE, RtcRoomServer.get().consumerPaused(teacherSeen.getVideoConsumerId()));
        assertFalse(user.muteVideoOnConsume);
    }

    @Test
    public void aVoiceThatCannotBeOpenedIsNotToldAsOpened() throws Exception {
        // the room no longer has the consumer the user holds
        teacherSeen.setAudioConsumerId("gone");
        // The task is run directly on this thread so its counters can be read as soon as run
        // returns. One member was tried, the teacher, and nothing was resumed because the id is
        // unknown to the room.
        LessonOnlineManager.OpenVoiceTask task = new LessonOnlineManager.OpenVoiceTask(LessonOnlineManager.getInstance(app));
        task.run();
        assertEquals(1, task.members);
        assertEquals(0, task.resumed);
        // This wait ends at once. It gives queued work a turn before the check that no toast
        // appeared.
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMemberListShowsTheRoomAndBackFirstClearsTheSearch() throws Exception {
        LessonMemberSwActivity page = Robolectric.buildActivity(LessonMemberSwActivity.class,
                new Intent(app, LessonMemberSwActivity.class).putExtra("uuid", "u1")).setup().get();
        assertSame(page.memberFragment, page.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        assertEquals("u1", page.memberFragment.getArguments().getString("uuid"));
        final ListView list = page.findViewById(R.id.lv_members);
        // Two members, the user and the teacher, shown by the display names given in RoomParams.
        // The teacher's row carries the teacher suffix.
        assertEquals("课堂成员(2)", ((TextView) page.findViewById(R.id.tv_member_count)).getText().toString());
        assertEquals("小明", list.getItemAtPosition(0));
        assertEquals("王老师（老师）", list.getItemAtPosition(1));

        EditText search = page.findViewById(R.id.et_search);
        search.setText("王");
        // Searching for "王" narrows the list to the teacher's row alone.
        waitFor(() -> list.getCount() == 1);
        // The first back press only clears the search and keeps the page open. The list then
        // refills to both members, and a second back press finishes the page.
        page.onBackPressed();
        assertEquals("", search.getText().toString());
        assertFalse(page.isFinishing());
        waitFor(() -> list.getCount() == 2);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
