/*
 * Runs RtcEngine end to end against the RtcRoomServer singleton. Each test makes engines through
 * engine() or joined(), which attach a Heard listener and require initialize() to succeed;
 * joined() also waits until onPeersJoined delivers the room's peer list. Heard turns callbacks
 * into strings that the tests poll with waitFor, since joins, publishes and leaves finish after
 * the calls return. Setup clears the RtcManager singleton and registers a back and a front camera
 * with Robolectric, and teardown leaves and uninitializes every engine made. Tests also read the
 * engine's package-level fields to check its inner state.
 */
package rtc.engine;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.rkcloud.rtcengine.constants.RKCloudRTCEngineAudio;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineCamera;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineResolution;
import com.rkcloud.rtcengine.constants.RKCloudRTCEngineScalingType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mediasoup.droid.SendTransport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.SurfaceViewRenderer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.conference.RtcManager;
import media.stats.PeerInfo;
import media.stats.PeerState;
import media.stats.RoomEvent;
import media.stats.RoomParams;
import media.stats.RtcStatsSnapshot;
import server.RtcRoomServer;

import static com.elnoren.mobile.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two engines meet in a room of the room server on this machine, as a teacher who publishes and a
 * student who watches.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineRoomTest {

    /** What an engine's listener heard, in words. */
    static class Heard implements RtcEngineListener {
        /**
         * Every callback lands here as one line of text; a copy-on-write list lets waitFor iterate
         * it while callbacks append.
         */
        final List<String> things = new CopyOnWriteArrayList<>();
        /**
         * Null until onPeersJoined fires, which is how joined() knows a join finished. It is
         * volatile so the polling thread sees the write, and a test sets it back to null to wait
         * for a second join.
         */
        volatile ArrayList<PeerInfo> peers;

        @Override
        public void onError(int code, String message) {
            things.add("error " + code + " " + message);
        }

        @Override
        public void onRoomEvent(RoomEvent event) {
            // Reads as "peerId State", plus " by optPeerId" when that is set; a kick by t1 gives
            // "s1 beKickedOut by t1".
            things.add(event.getPeerId() + " " + event.getState() + (event.getOptPeerId() == null ? "" : " by " + event.getOptPeerId()));
        }

        @Override
        public void onActiveSpeaker(String peerId, int volume) {
            // A level of -30 for t1 from the server is expected to arrive here as "speaker t1 76".
            things.add("speaker " + peerId + " " + volume);
        }

        @Override
        public void onPeersJoined(ArrayList<PeerInfo> peers) {
            this.peers = peers;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unique per test instance, so peers left behind in another test's room on the singleton
     * server never show up in joinedPeers here.
     */
    private final String room = "lesson-" + System.nanoTime();
    private final List<RtcEngine> engines = new ArrayList<>();

    @Before
    public void cameras() {
        // Drops the RtcManager singleton so the stats listener and polling state of an earlier
        // test don't carry over into this one.
        RtcManager.instance = null;
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The back camera gets id "0" and the front gets "1". The camera test expects the engine
        // to start on "1" and move to "0" when asked for BACK.
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(cameras).addCamera(String.valueOf(facing == CameraCharacteristics.LENS_FACING_FRONT ? 1 : 0), characteristics);
        }
    }

    @After
    public void leave() {
        // Runs even for engines a test already left or uninitialized, so both calls must bear
        // being repeated or teardown fails.
        for (RtcEngine engine : engines) {
            engine.leaveRoom();
            engine.unInitialize();
        }
    }

    private RtcEngine engine(Heard heard) {
        RtcEngine engine = new RtcEngine(context);
        engine.setListener(heard);
        // An engine is recorded only after initialize succeeds, so teardown never touches one that
        // failed.
        assertTrue(engine.initialize());
        engines.add(engine);
        return engine;
    }

    private RoomParams params(String peerId, String token, String name, boolean publish, boolean subscribe) {
        return new RoomParams("wss://rtc.elnoren.test:4443", room, peerId, token, name, publish, subscribe);
    }

    private RtcEngine joined(Heard heard, String peerId, String name, boolean publish, boolean subscribe) throws Exception {
        RtcEngine engine = engine(heard);
        // A true result only means the request was taken: a refused join still returns true and
        // reports error 503 later. The wait for the peer list is what confirms the join.
        assertTrue(engine.joinRoom(params(peerId, "token-" + peerId, name, publish, subscribe)));
        waitFor(() -> heard.peers != null);
        return engine;
    }

    @Test
    public void teacherPublishesStudentConsumesHearsTheRoomAndBothLeave() throws Exception {
        LinkedBlockingQueue<RtcStatsSnapshot> summaries = new LinkedBlockingQueue<>();
        RtcManager.getInstance().setStatsListener(summaries::add);
        Heard studentHeard = new Heard();
        RtcEngine student = joined(studentHeard, "s1", "学生", false, true);
        // The student is alone when it joins, so its peer list is empty.
        assertTrue(studentHeard.peers.isEmpty());
        FrameLayout teacherCamera = new FrameLayout(context);
        // The container for t1's video is handed over before the teacher is even in the room; it
        // is filled only once the subscription below brings the track.
        assertTrue(student.setVideoDisplay(teacherCamera, "t1", "video"));

        Heard teacherHeard = new Heard();
        RtcEngine teacher = joined(teacherHeard, "t1", "老师", true, false);
        // The teacher joins second, so its peer list holds the student with its id and display
        // name.
        assertEquals("s1", teacherHeard.peers.get(0).getId());
        assertEquals("学生", teacherHeard.peers.get(0).getDisplayName());
        waitFor(() -> studentHeard.things.contains("t1 Join"));

        FrameLayout preview = new FrameLayout(context);
        teacher.setLocalDisplay(preview, RKCloudRTCEngineScalingType.SCALE_ASPECT_FIT);
        assertTrue(teacher.enablePublishAudio(true));
        assertTrue(teacher.enablePublishVideo(true));
        // Publishing video puts a renderer into the preview set just before, already by the time
        // enablePublishVideo returns.
        assertTrue(preview.getChildAt(0) instanceof SurfaceViewRenderer);
        waitFor(() -> studentHeard.things.containsAll(Arrays.asList("t1 PublishAudio", "t1 PublishVideoCamera")));

        assertTrue(student.enableSubscribeAudio(true, "t1"));
        assertTrue(student.enableSubscribeVideo(true, "t1", "video"));
        waitFor(() -> teacherCamera.getChildCount() == 1);
        assertTrue(teacherCamera.getChildAt(0) instanceof SurfaceViewRenderer);
        PeerState seen = student.peers.get("t1");
        // One consumer for t1's audio and one for its camera video.
        assertEquals(2, student.consumers.size());
        assertEquals("PublishVideoCamera", seen.getVideoState());

        // The summaries of the stats: after a poll that counts the first bytes, 100 audio packets of
        // 160 bytes and 90 video packets of 1000 bytes each way in 2 s make 424 kbit/s.
        summaries.clear();
        RtcStatsSnapshot summary = null;
        // Three rounds of waiting up to 5 s for a summary and then moving the clock on 2 s; only
        // the last summary is checked. The arithmetic: (100 × 160 + 90 × 1000) bytes = 106000
        // bytes = 848000 bits, which over 2 s gives 424 kbit/s.
        for (int poll = 0; poll < 3; poll++) {
            summary = summaries.poll(5, TimeUnit.SECONDS);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
        assertEquals(424, summary.getTxBitrate());
        assertEquals(424, summary.getRxBitrate());
        assertEquals(0, summary.getRxPacketLossRate());

        assertTrue(student.muteConsumerAudio("t1", true));
        // Muting is checked on the server: t1's audio consumer is paused and then resumed there,
        // not just silenced locally.
        assertEquals(Boolean.TRUE, RtcRoomServer.get().consumerPaused(seen.getAudioConsumerId()));
        assertTrue(student.muteConsumerAudio("t1", false));
        assertEquals(Boolean.FALSE, RtcRoomServer.get().consumerPaused(seen.getAudioConsumerId()));

        // The server sends an audio level for t1, which the student's engine reports as an
        // active-speaker volume.
        RtcRoomServer.get().audioLevel(room, "t1", -30);
        waitFor(() -> studentHeard.things.contains("speaker t1 76"));

        // An empty Intent is enough here for the share to start and reach the student as
        // PublishVideoShare.
        assertTrue(teacher.enablePublishDesktop(true, new Intent(), RKCloudRTCEngineResolution.R240P));
        waitFor(() -> studentHeard.things.contains("t1 PublishVideoShare"));
        assertTrue(teacher.enablePublishVideo(false));
        // Unpublishing the camera both tells the student and removes the renderer from t1's video
        // container.
        waitFor(() -> studentHeard.things.contains("t1 UnPublishVideoCamera") && teacherCamera.getChildCount() == 0);
        // Only the audio consumer is left; the share is published but never subscribed.
        waitFor(() -> student.consumers.size() == 1);
        // With t1's camera video gone there is nothing to unsubscribe, so the call reports false.
        assertFalse(student.enableSubscribeVideo(false, "t1", "video"));

        assertTrue(teacher.leaveRoom());
        waitFor(() -> studentHeard.things.contains("t1 Leave"));
        // The server still holds the student after the teacher leaves.
        assertEquals(Arrays.asList("s1"), RtcRoomServer.get().joinedPeers(room));
        assertTrue(student.leaveRoom());
        waitFor(() -> RtcRoomServer.get().joinedPeers(room).isEmpty() && student.userInfo == null);
        // Once the last engine has left, the manager's stats polling is stopped.
        assertNull(RtcManager.getInstance().pollTask);
        // The whole heard list is the failure message, so a stray error shows in the report.
        assertTrue(studentHeard.things.toString(), studentHeard.things.stream().noneMatch(thing -> thing.startsWith("error")));
    }

    @Test
    public void aKickedPeerIsPutOutWithError502() throws Exception {
        Heard studentHeard = new Heard();
        RtcEngine student = joined(studentHeard, "s1", "学生", false, true);
        Heard teacherHeard = new Heard();
        joined(teacherHeard, "t1", "老师", true, true);

        // The server kicks s1 for "banned" in t1's name. The student then hears error 502 and a
        // beKickedOut event naming t1, and the teacher hears s1 leave.
        assertTrue(RtcRoomServer.get().kick(room, "s1", "banned", "t1"));
        waitFor(() -> studentHeard.things.contains("error 502 与房间服务器的连接已断开"));
        assertTrue(studentHeard.things.contains("s1 beKickedOut by t1"));
        waitFor(() -> teacherHeard.things.contains("s1 Leave"));
        // A kicked engine no longer counts itself as joined.
        assertFalse(student.joinedRoom);
    }

    @Test
    public void aRefusedJoinReports503AndLeavesTheEngineFreeToJoinAgain() throws Exception {
        Heard heard = new Heard();
        RtcEngine engine = engine(heard);
        // An empty token gets the join refused by the server. joinRoom still returns true, and the
        // refusal comes later as error 503.
        assertTrue(engine.joinRoom(params("s1", "", "学生", true, true)));
        waitFor(() -> heard.things.contains("error 503 加入房间失败"));
        assertFalse(engine.joinedRoom);

        // The same engine joins with a token after the refusal, with no reset in between.
        assertTrue(engine.joinRoom(params("s1", "token", "学生", true, true)));
        waitFor(() -> heard.peers != null);
    }

    @Test
    public void aJoinRightAfterALeaveGetsIntoTheRoom() throws Exception {
        Heard heard = new Heard();
        RtcEngine student = joined(heard, "s1", "学生", false, true);
        // the work thread is still busy when the student leaves and comes straight back
        CountDownLatch busy = new CountDownLatch(1);
        // A task waiting on the latch holds the work thread, so the leave and the new join queue
        // up behind it. Once the latch is released they run back to back, checking that the
        // leave's teardown does not undo the join that follows.
        student.workHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertTrue(student.leaveRoom());
        // Cleared after the leave so the wait below sees the rejoin's peer list, not the first
        // join's.
        heard.peers = null;
        assertTrue(student.joinRoom(params("s1", "token-s1", "学生", false, true)));
        busy.countDown();

        waitFor(() -> heard.peers != null);
        assertEquals(Arrays.asList("s1"), RtcRoomServer.get().joinedPeers(room));
    }

    @Test
    public void unInitializeInARoomTearsItDown() throws Exception {
        Heard heard = new Heard();
        RtcEngine teacher = joined(heard, "t1", "老师", true, true);
        FrameLayout preview = new FrameLayout(context);
        // A null scaling type is accepted.
        teacher.setLocalDisplay(preview, null);
        assertTrue(teacher.enablePublishVideo(true));
        // Kept aside before unInitialize, which the checks below show clears the engine's own
        // state.
        SendTransport transport = teacher.sendTransport;

        teacher.unInitialize();
        // unInitialize leaves the room by itself: the server drops t1 and the engine clears
        // userInfo.
        waitFor(() -> teacher.userInfo == null && RtcRoomServer.get().joinedPeers(room).isEmpty());
        // The send transport is closed, the mediasoup device is dropped and the camera is stopped.
        assertTrue(transport.isClosed());
        assertNull(teacher.mediasoupDevice);
        assertFalse(teacher.peerConnectionUtils.cameraCapturing);
    }

    @Test
    public void aPublishThatFailsSaysSo() throws Exception {
        RtcEngine teacher = joined(new Heard(), "t1", "老师", true, false);
        teacher.setLocalDisplay(new FrameLayout(context), null);
        // Closing the send transport makes every publish below fail.
        teacher.sendTransport.close();

        assertFalse(teacher.enablePublishAudio(true));
        assertFalse(teacher.enablePublishVideo(true));
        assertFalse(teacher.enablePublishDesktop(true, new Intent(), RKCloudRTCEngineResolution.R240P));
        // A failed audio publish keeps no local track.
        assertNull(teacher.localAudioTrack);
    }

    @Test
    public void camerasSwitchAndTheAudioRouteFollowsTheChoice() throws Exception {
        RtcEngine teacher = joined(new Heard(), "t1", "老师", true, false);
        teacher.setLocalDisplay(new FrameLayout(context), RKCloudRTCEngineScalingType.SCALE_ASPECT_FILL);
        assertTrue(teacher.enablePublishVideo(true));
        // Video starts on the front camera, id "1".
        assertEquals("1", teacher.cameraDeviceName);

        assertTrue(teacher.changeCamera(RKCloudRTCEngineCamera.BACK));
        // changeCamera returns before the switch is done, so the test waits for the new id.
        waitFor(() -> "0".equals(teacher.cameraDeviceName));

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // SPEAKER turns on the speakerphone and puts the audio manager in communication mode;
        // PHONE turns the speakerphone off.
        teacher.setOrSwitchSpeaker(RKCloudRTCEngineAudio.SPEAKER);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        teacher.setOrSwitchSpeaker(RKCloudRTCEngineAudio.PHONE);
        assertFalse(audio.isSpeakerphoneOn());
    }
}
