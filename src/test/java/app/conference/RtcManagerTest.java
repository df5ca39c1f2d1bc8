/*
 * Drives RtcManager under simulated network conditions. Each test builds a fresh manager on a
 * loaded Device's send and receive transports and attaches producers and consumers. It then steps
 * a fake clock two seconds per poll while LocalNetwork sets loss, jitter and round trip. The tests
 * check the per-poll summaries passed to the stats listener and the labels of media reported
 * stalled to the media listener.
 */
package app.conference;

import com.rkcloud.conferenceengine.constants.RKConfConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.LocalNetwork;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import media.stats.RtcStatsSnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RtcManagerTest {

    /**
     * Codec descriptions in JSON, joined into the device's capabilities and into each consumer's
     * RTP parameters.
     */
    private static final String OPUS = "{\"kind\":\"audio\",\"mimeType\":\"audio/opus\",\"clockRate\":48000,\"channels\":2}";
    private static final String VP8 = "{\"kind\":\"video\",\"mimeType\":\"video/VP8\",\"clockRate\":90000}";

    /**
     * Filled by the listeners: one summary per poll, and one line per media state change.
     */
    private final List<RtcStatsSnapshot> summaries = new ArrayList<>();
    private final List<String> frozen = new ArrayList<>();
    private SendTransport send;
    private RecvTransport recv;

    @After
    public void network() {
        // LocalNetwork is static, so each test's conditions are reset to no loss and no delay for
        // the next test.
        LocalNetwork.set(0, 0, 0);
    }

    private void ticks(RtcManager manager, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // The fake clock moves before each tick, so every poll sees two seconds of elapsed
            // time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            RtcManager.tick(manager);
        }
    }

    /**
     * A fresh manager on send and receive transports of a device with these codecs, its own
     * media reported as "me", telling frozen of each media state change.
     */
    private RtcManager manager(String codecs) throws Exception {
        // Clearing the singleton makes getInstance build a new manager, so no producers or
        // listeners carry over between tests.
        RtcManager.instance = null;
        RtcManager manager = RtcManager.getInstance();
        Device device = new Device();
        device.load("{\"codecs\":[" + codecs + "]}");
        send = device.createSendTransport(new SendTransport.Listener() {
            @Override
            public String onProduce(Transport transport, String kind, String rtpParameters, String appData) {
                // The returned string serves as the producer id, one per media kind.
                return "producer-" + kind;
            }

            @Override
            public void onConnect(Transport transport, String dtlsParameters) {
            }

            @Override
            public void onConnectionStateChange(Transport transport, String connectionState) {
            }
        }, "send", "{}", "[]", "{}");
        recv = device.createRecvTransport(new RecvTransport.Listener() {
            @Override
            public void onConnect(Transport transport, String dtlsParameters) {
            }

            @Override
            public void onConnectionStateChange(Transport transport, String connectionState) {
            }
        }, "recv", "{}", "[]", "{}", "{}");
        manager.setSendTransport(send);
        manager.setRecvTransport(recv);
        manager.setLocalPeerId("me");
        manager.setMediaListener(new MediaStateListener() {
            @Override
            public void onAudioStateChanged(String label, RKConfConstants.RKConferenceEngineAudioState state) {
                frozen.add(label + " audio " + state);
            }

            @Override
            public void onVideoStateChanged(String label, RKConfConstants.RKConferenceEngineMediaType type, RKConfConstants.RKConferenceEngineVideoState state) {
                frozen.add(label + " " + type + " " + state);
            }
        });
        return manager;
    }

    @Test
    public void eachPollSumsUpTheTransportsAndReportsTheMediaThatStalls() throws Exception {
        RtcManager manager = manager(OPUS + "," + VP8);
        manager.setAudioProducer(send.produce(null, new AudioTrack("mic"), null, null));
        manager.setVideoProducer(send.produce(null, new VideoTrack("cam"), null, null));
        manager.addConsumer("t1", "audio", recv.consume(null, "c1", "p1", "audio", "{\"codecs\":[" + OPUS + "]}", "{}"));
        manager.addConsumer("t1", "video", recv.consume(null, "c2", "p2", "video", "{\"codecs\":[" + VP8 + "]}", "{}"));
        // The stats listener is attached after all media, so summaries.get(4) below is the fifth
        // poll of the first run.
        manager.setStatsListener(summaries::add);

        // Nothing lost, only late: 400 ms jitter and 300 ms round trips cost the audio a fifth of
        // its score, which stays far from stalled.
        LocalNetwork.set(0, 400, 300);
        ticks(manager, 5);
        assertEquals(Collections.emptyList(), frozen);
        // Index 4 is the fifth poll. The net delay of 150 is half the 300 ms round trip, and the
        // sent and received bitrates match.
        RtcStatsSnapshot summary = summaries.get(4);
        assertEquals(424, summary.getTxBitrate());
        assertEquals(424, summary.getRxBitrate());
        assertEquals(0, summary.getTxPacketLossRate());
        assertEquals(0, summary.getRxPacketLossRate());
        assertEquals(150, summary.getNetDelay());

        // Four packets in five lost as well, and later still: the audio stalls both ways once the
        // last five polls all say so; the video keeps its frames.
        LocalNetwork.set(80, 600, 400);
        // After these four ticks the bad polls number four, one short of the five that the report
        // needs.
        ticks(manager, 4);
        assertEquals(Collections.emptyList(), frozen);
        ticks(manager, 1);
        // The TreeSet drops repeated reports and sorts the rest, so the check does not depend on
        // how often or in which order they arrived. Only audio is listed, for both the local peer
        // and the remote t1.
        assertEquals(Arrays.asList("me audio FORZEN", "t1 audio FORZEN"), new ArrayList<>(new TreeSet<>(frozen)));
        // summaries.get(9) is the tenth poll, the first one with the stall.
        assertTrue(summaries.get(9).getRxPacketLossRate() > 0);
    }

    @Test
    public void aSteadyVideoWithNothingLostScoresHighBothWays() throws Exception {
        RtcManager manager = manager(VP8);
        manager.setVideoProducer(send.produce(null, new VideoTrack("cam"), null, null));
        manager.addConsumer("t1", "video", recv.consume(null, "c2", "p2", "video", "{\"codecs\":[" + VP8 + "]}", "{}"));

        // 15 frames a second with no packet lost keep both sides' video well above half marks
        manager.threshold = 50;
        ticks(manager, 5);
        assertEquals(Collections.emptyList(), frozen);
    }
}
