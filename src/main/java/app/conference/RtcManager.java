/*
 * Samples the send and receive transports every two seconds and turns the results into bitrate,
 * packet loss and delay figures, plus frozen-media alerts. Callers register transports, local
 * producers and remote consumers through the setters and addConsumer, and the poll thread reads
 * them on each tick. Each tick first computes transport figures against the previous sample kept
 * in stats. It then checks local and per-peer media values against threshold. Results go to the
 * StatsListener and MediaStateListener when they are set. startPolling begins the ticks, and
 * stopPolling cancels them and discards every recorded sample, producer and consumer.
 */
package app.conference;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rkcloud.conferenceengine.constants.RKConfConstants;

import media.stats.ConsumerStats;
import media.stats.ProducerStats;
import media.stats.RtcStatsSnapshot;
import media.stats.RtcTransportStats;

import app.rtc.engine.event.PeerEventListener;
import rtc.engine.core.util.Logger2;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.mediasoup.droid.MediasoupException;
import org.mediasoup.droid.Producer;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.SendTransport;
import org.mediasoup.droid.Transport;

@NBSInstrumented
public class RtcManager {
    public final String tag = RtcManager.class.getSimpleName();

    public SendTransport sendTransport;
    public RecvTransport recvTransport;
    /**
     * Per-kind media values from getStats below this count as frozen: with the default of 5, a
     * value of 4 triggers a FORZEN callback and a value of 5 does not.
     */
    public int threshold = 5;

    public static RtcManager instance = null;

    public MediaStateListener mediaListener = null;
    public StatsListener statsListener = null;

    /**
     * Creates the shared instance on first call, and later calls return the same object, so
     * registrations made anywhere feed one poll task.
     */
    public static RtcManager getInstance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    /**
     * The single worker thread combined with fixed-delay scheduling means refresh never overlaps
     * itself, so each sample is taken only after the previous one finished.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Non-null while polling runs; startPolling uses it to refuse a second task and stopPolling
     * sets it back to null.
     */
    public ScheduledFuture pollTask = null;

    /**
     * Holds the last transport sample; reportTransportStats reads its totals before overwriting
     * them, so each tick measures the change since the previous one.
     */
    public RtcTransportStats stats = new RtcTransportStats();
    /**
     * Remote media keyed by peer id; concurrent because callers add and remove consumers while the
     * poll thread iterates it.
     */
    public ConcurrentHashMap<String, ConsumerStats> peers = new ConcurrentHashMap<>();
    public ProducerStats localMedia = new ProducerStats();

    public void setSendTransport(SendTransport transport) {
        sendTransport = transport;
    }

    public void setRecvTransport(RecvTransport transport) {
        recvTransport = transport;
    }

    public void setMediaListener(MediaStateListener listener) {
        mediaListener = listener;
    }

    public void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public void clearAudioProducer() {
        localMedia.clearAudio();
    }

    /**
     * Runs refresh immediately and then two seconds after each run finishes. The catch keeps a
     * failed sample, such as a stats JSON error, from ending the schedule, since a scheduled task
     * that throws is not run again.
     */
    public void startPolling() {
        if(pollTask != null){
            Logger2.debug(tag, "scheduledFuture is started.");
            return;
        }
        Logger2.debug(tag, "start");
        pollTask = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    tick(RtcManager.this);
                } catch (Exception e) {
                    Logger2.error(getTag(RtcManager.this), e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 0, 2, TimeUnit.SECONDS);

    }

    public void stopPolling() {
        Logger2.debug(tag, "stop");
        // A leave before the join answer comes here with polling never started.
        if (pollTask != null) {
            // cancel(true) also interrupts a poll that is running at that moment.
            pollTask.cancel(true);
            pollTask = null;
        }
        // With fresh objects, the next session's first tick sees zero previous bytes and reports
        // bitrate 0 instead of a delta against the old session.
        stats = new RtcTransportStats();
        peers.clear();
        localMedia = new ProducerStats();
    }


    public void setAudioProducer(Producer producer) {
        localMedia.setAudioProducer(producer);
    }



    public void setVideoProducer(Producer producer) {
        localMedia.setVideoProducer(producer);
    }

    public void setShareProducer(Producer producer) {
        localMedia.setShareProducer(producer);
    }

    public void clearVideoProducer() {
        localMedia.clearVideo();
    }

    public void clearShareProducer() {
        localMedia.clearShare();
    }

    public void setLocalPeerId(String peerID) {
        localMedia.setLabel(peerID);
    }

    /**
     * Creates the peer's entry on its first consumer and reuses it for later kinds; a kind other
     * than audio, video or share still creates the entry but sets no consumer.
     */
    public void addConsumer(String peerID, String kind, Consumer consumer) {
        ConsumerStats peer = peers.get(peerID);
        if (peer == null) {
            peer = new ConsumerStats();
            peer.setLabel(peerID);
            peers.put(peerID, peer);
        }
        if (kind.equals("audio")) {
            peer.setAudioConsumer(consumer);
        } else if (kind.equals("video")) {
            peer.setVideoConsumer(consumer);
        } else if (kind.equals("share")) {
            peer.setShareConsumer(consumer);
        }

    }


    public void onPeerStateChanged(String peerID) {

    }

    /**
     * Drops one consumer kind and deletes the peer entry once hasConsumer reports none left, so
     * that peer stops being checked; an unknown peer id returns without change.
     */
    public void closePeerMedia(String peerID, String kind) {
        ConsumerStats peer = peers.get(peerID);
        if (peer == null) return;
        switch (kind) {
            case "audio":
                peer.removeAudioConsumer();
                break;
            case "video":
                peer.removeVideoConsumer();
                break;
            case "share":
                peer.removeShareConsumer();
                break;
        }
        if (!peer.hasConsumer()) {
            Logger2.debug(tag, String.format("peer %s has no media,remove it", peerID));
            peers.remove(peerID);
        }
    }

    /**
     * Finds the remote-inbound-rtp entry whose localId matches the given outbound id and copies
     * its jitter and packetsLost. If several entries match, the last one wins; without a send
     * transport or a match, the object comes back empty.
     */
    public JSONObject getRemoteInboundStats(String outboundId) throws MediasoupException, JSONException {
        JSONObject stats = new JSONObject();
        if (sendTransport != null) {


            JSONArray data = new JSONArray(sendTransport.getStats());
            Logger2.debug(tag, "sendTransport:" + data.toString());

            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                if (obj.optString("type").equals("remote-inbound-rtp") && obj.optString("localId").equals(outboundId)) {
                    stats.put("jitter", obj.getDouble("jitter"));
                    stats.put("packetsLost", obj.getLong("packetsLost"));
                }
            }
        }
        return stats;

    }

    public void onPeerUpdated( String peerID, PeerEventListener listener) {


    }

    public void onPeerRemoved(String peerID) {


    }
    public void onPeerAdded(String peerID, PeerEventListener listener) {
    }


    /**
     * Entry point run by the poll task on each tick.
     */
    public static void tick(RtcManager manager) throws MediasoupException, JSONException {
        manager.refresh();
    }

    public static String getTag(RtcManager manager) {
        return manager.tag;
    }

    /**
     * An exception in one step skips the later steps for that tick only, because the poll Runnable
     * catches it.
     */
    private void refresh() throws MediasoupException, JSONException {
        reportTransportStats();
        applyLocalMediaStates();
        applyPeerMediaStates();
    }

    private void reportTransportStats() throws MediasoupException, JSONException {
        // Totals from the previous tick, captured before the transports overwrite them, are the
        // baseline for the deltas below.
        long prevTxBytes = stats.getTxBytes();
        long prevTxMillis = stats.getTxTimestamp();
        long prevRxBytes = stats.getRxBytes();
        long prevRxMillis = stats.getRxTimestamp();

        long prevTxLostPackets = stats.getTxLostPackets();
        long prevTxPackets = stats.getTxPackets();
        long prevRxLostPackets = stats.getRxLostPackets();
        long prevRxPackets = stats.getRxPackets();

        if (sendTransport != null && !sendTransport.isClosed()) {
            JSONArray data = new JSONArray(sendTransport.getStats());
            Logger2.debug(tag, "sendTransport:" + data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                // Only the nominated candidate pair supplies byte count, RTT and timestamp; if
                // more than one is nominated, the last in the array wins.
                if (obj.has("type") && obj.getString("type").equals("candidate-pair") && obj.has("nominated") && obj.getBoolean("nominated")) {
                    stats.setTxBytes(obj.getLong("bytesSent"));
                    // unit is s, translate into ms
                    stats.setTxRtt((int) (obj.getDouble("currentRoundTripTime") * 1000));
                    stats.setTxTimestamp(obj.getLong("timestamp"));
                }
                if (obj.has("type") && obj.getString("type").equals("outbound-rtp")) {
                    // Each outbound-rtp entry's sent count and each remote-inbound-rtp entry's
                    // lost count go through the add methods, one call per stream.
                    stats.addTxPackets(obj.getLong("packetsSent"));
                }
                if (obj.has("type") && obj.getString("type").equals("remote-inbound-rtp")) {
                    stats.addTxLostPackets(obj.getLong("packetsLost"));
                }
            }
        }
        // Mirrors the send side, except that each inbound-rtp entry carries both the received and
        // the lost counts.
        if (recvTransport != null && !recvTransport.isClosed()) {
            JSONArray data = new JSONArray(recvTransport.getStats());
            Logger2.debug(tag, "receiveTransport:" + data.toString());
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                if (obj.has("type") && obj.getString("type").equals("candidate-pair") && obj.has("nominated") && obj.getBoolean("nominated")) {
                    stats.setRxBytes(obj.getLong("bytesReceived"));
                    // unit s,we transfer it into ms
                    stats.setRxRtt((int) (obj.getDouble("currentRoundTripTime") * 1000));
                    stats.setRxTimestamp(obj.getLong("timestamp"));
                }
                if (obj.has("type") && obj.getString("type").equals("inbound-rtp")) {
                    stats.addRxPackets(obj.getLong("packetsReceived"));
                    stats.addRxLostPackets(obj.getLong("packetsLost"));
                }
            }
        }
        // bps
        stats.setTxBitrate((int) (prevTxBytes == 0 ? 0 : 8.0 * (stats.getTxBytes() - prevTxBytes) / (stats.getTxTimestamp() - prevTxMillis)));
        // Like the send rate, this is the byte delta times 8 over the millisecond delta: 10000
        // more bytes over 2000 ms gives 8 × 10000 / 2000 = 40. A zero previous byte count, as on
        // the first tick after a reset, gives 0.
        stats.setRxBitrate((int) (prevRxBytes == 0 ? 0 : 8.0 * (stats.getRxBytes() - prevRxBytes) / (stats.getRxTimestamp() - prevRxMillis)));

        // The loss rate is newly lost over newly counted packets as a truncated percentage: 5 lost
        // of 200 gives 2.5, reported as 2. No new packets gives 0 instead of a division by zero.
        if (stats.getTxPackets() - prevTxPackets == 0) {
            stats.setTxPacketLossRate(0);
        } else {
            stats.setTxPacketLossRate((int) ((double) (stats.getTxLostPackets() - prevTxLostPackets) / (stats.getTxPackets() - prevTxPackets) * 100.0));
        }
        if (stats.getRxPackets() - prevRxPackets == 0) {
            stats.setRxPacketLossRate(0);
        } else {
            stats.setRxPacketLossRate((int) ((double) (stats.getRxLostPackets() - prevRxLostPackets) / (stats.getRxPackets() - prevRxPackets) * 100.0));
        }
        // Net delay is half the average of both RTTs, or half the only non-zero one: 100 and 60 ms
        // give 160 / 4 = 40, 100 and 0 give 100 / 2 = 50, and both zero give 0.
        long divisor = (stats.getTxRtt() == 0 || stats.getRxRtt() == 0) ? 2L : 4L;
        stats.setNetDelay((int) ((stats.getTxRtt() + stats.getRxRtt()) / divisor));
        Logger2.debug(tag,"rtcStats:"+stats.toString());

        // The listener gets a separate snapshot holding only the five derived figures, not the
        // running totals kept in stats.
        RtcStatsSnapshot snapshot = new RtcStatsSnapshot();
        snapshot.setNetDelay(stats.getNetDelay());
        snapshot.setRxBitrate(stats.getRxBitrate());
        snapshot.setTxBitrate(stats.getTxBitrate());
        snapshot.setRxPacketLossRate(stats.getRxPacketLossRate());
        snapshot.setTxPacketLossRate(stats.getTxPacketLossRate());
        Logger2.debug(tag, "OnRtcStats:" + snapshot.toString());
        if(statsListener!=null){
            statsListener.onRtcStats(snapshot);
            Logger2.debug(tag, "OnRtcStats:" + snapshot.toString());
        }
    }

    /**
     * Reports each local kind whose value is under threshold as FORZEN on every tick it stays
     * under, not just once; with no producers the map is empty and nothing is checked.
     */
    private void applyLocalMediaStates() throws MediasoupException, JSONException {
        HashMap<String, Integer> localStats = localMedia.getStats();
        if (localStats.size() == 0) return;

        Set<String> mediaTypes = localStats.keySet();
        for (String type : mediaTypes) {
            if (mediaListener == null) continue;
            switch (type) {


                case "audio":
                    if (localStats.get(type) < threshold) {
                        mediaListener.onAudioStateChanged(localMedia.getLabel(), RKConfConstants.RKConferenceEngineAudioState.FORZEN);
                    }
                    break;
                case "video":
                    if (localStats.get(type) < threshold) {
                        mediaListener.onVideoStateChanged(localMedia.getLabel(), RKConfConstants.RKConferenceEngineMediaType.VIDEO, RKConfConstants.RKConferenceEngineVideoState.FORZEN);
                    }
                    break;
                case "share":
                    if (localStats.get(type) < threshold) {
                        mediaListener.onVideoStateChanged(localMedia.getLabel(), RKConfConstants.RKConferenceEngineMediaType.SHARE, RKConfConstants.RKConferenceEngineVideoState.FORZEN);
                    }
                    break;
            }
        }
    }

    private void applyPeerMediaStates() throws MediasoupException, JSONException {
        Set<String> labels = peers.keySet();
        // The key set of a ConcurrentHashMap can be iterated while addConsumer or closePeerMedia
        // change the map, without throwing.
        for (String label : labels) {
            ConsumerStats peer = peers.get(label);
            // Peers left without consumers, or removed since the keys were read, are skipped.
            if (peer != null && peer.hasConsumer()) {
                // Applies the same threshold test as local media, labelled with the peer id that
                // addConsumer stored.
                HashMap<String, Integer> peerStats = peer.getStats();
                if (mediaListener != null) {
                    Set<String> mediaTypes = peerStats.keySet();
                    for (String type : mediaTypes) {
                        switch (type) {


                            case "audio":
                                if (peerStats.get(type) < threshold) {
                                    mediaListener.onAudioStateChanged(peer.getLabel(), RKConfConstants.RKConferenceEngineAudioState.FORZEN);
                                }
                                break;
                            case "video":
                                if (peerStats.get(type) < threshold) {
                                    mediaListener.onVideoStateChanged(peer.getLabel(), RKConfConstants.RKConferenceEngineMediaType.VIDEO, RKConfConstants.RKConferenceEngineVideoState.FORZEN);
                                }
                                break;
                            case "share":
                                if (peerStats.get(type) < threshold) {
                                    mediaListener.onVideoStateChanged(peer.getLabel(), RKConfConstants.RKConferenceEngineMediaType.SHARE, RKConfConstants.RKConferenceEngineVideoState.FORZEN);
                                }
                                break;
                        }

                    }
                }

            }
        }
    }
}
