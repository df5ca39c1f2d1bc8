/*
 * Scores the send quality of up to three mediasoup producers (audio, video and screen share), with
 * score and history queues per track, built with a limit of 5. Each getStats call parses every
 * set, open producer's stats JSON and derives interval rates from the last stored sample. Once
 * five scores are queued, it reports a rounded weighted average under "audio", "video" or "share".
 * Audio jitter and loss come from a remote-inbound record fetched from the RtcManager singleton by
 * outbound-rtp id. Video reads them from remote-inbound-rtp entries in its own array. The setters
 * start polling a track and the clear methods stop it.
 */
package media.stats;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rkcloud.rtcengine.tools.LimitedQueue;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.MediasoupException;
import org.mediasoup.droid.Producer;

import app.conference.RtcManager;
import rtc.engine.core.util.DeviceUtils;
import rtc.engine.core.util.Logger2;

@NBSInstrumented
public class ProducerStats {

    public static final String TAG = "k";

    /**
     * Set and read through setLabel and getLabel; the log lines in this class do not include it.
     */
    public String label;

    /**
     * getStats polls a producer only while its slot is non-null and the producer is not closed.
     */
    public Producer audioProducer = null;

    public Producer videoProducer = null;

    public Producer shareProducer = null;

    /**
     * One score per writable poll; a key is reported only when its queue size is exactly 5.
     */
    public LimitedQueue<Double> audioScores = new LimitedQueue<>(5);

    public LimitedQueue<Double> videoScores = new LimitedQueue<>(5);

    public LimitedQueue<Double> shareScores = new LimitedQueue<>(5);

    /**
     * Samples that later polls are diffed against; they are appended only on writable polls.
     */
    public LimitedQueue<RtcAudioStats> audioHistory = new LimitedQueue<RtcAudioStats>(5);

    public LimitedQueue<RtcVideoStats> videoHistory = new LimitedQueue<RtcVideoStats>(5);

    public LimitedQueue<RtcVideoStats> shareHistory = new LimitedQueue<RtcVideoStats>(5);

    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Stops audio polling and empties the scores, so a later producer needs five new writable
     * samples before "audio" reappears.
     */
    public void clearAudio() {
        audioProducer = null;
        audioScores.clear();
    }

    public void clearShare() {
        shareProducer = null;
        shareScores.clear();
    }

    public void clearVideo() {
        videoProducer = null;
        videoScores.clear();
    }

    public void setAudioProducer(Producer producer) {
        audioProducer = producer;
    }

    public void setShareProducer(Producer producer) {
        shareProducer = producer;
    }

    public void setVideoProducer(Producer producer) {
        videoProducer = producer;
    }

    /**
     * The result holds a key per ready track: 0 when the nominated pair is not writable, and the
     * rounded weighted average once five scores exist. The key is absent otherwise. A
     * JSONException from a missing required field ends the call before later tracks are read.
     */
    public HashMap<String, Integer> getStats() throws MediasoupException, JSONException {
        HashMap<String, Integer> dict = new HashMap<>();

        if (audioProducer != null && !audioProducer.isClosed()) {
            RtcAudioStats audioStats = new RtcAudioStats();

            JSONArray statsArray = (new JSONArray(audioProducer.getStats()));
            Logger2.log(TAG, "audioProducer:" + NBSJSONArrayInstrumentation.toString(statsArray));

            // Ends up holding the id of the last outbound-rtp entry in the array, which keys the
            // lookup after the loop.
            String outboundId = "";
            for (int i = 0; i < statsArray.length(); i++) {
                JSONObject jsonObject = statsArray.getJSONObject(i);
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("outbound-rtp")) {
                    audioStats.setBytes(jsonObject.getLong("bytesSent"));
                    audioStats.setPackets(jsonObject.getLong("packetsSent"));
                    audioStats.setTimestamp(jsonObject.getLong("timestamp") / 1000L);
                    outboundId = jsonObject.optString("id");
                }
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("remote-inbound-rtp")) {
                    // remote-inbound values are looked up by id after the loop
                }
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("codec")) {
                    audioStats.setChannels(jsonObject.optInt("channels"));
                    audioStats.setClockRate(jsonObject.getInt("clockRate"));
                    audioStats.setMimeType(jsonObject.getString("mimeType"));
                }
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("candidate-pair")) {
                    if (jsonObject.has("nominated") && jsonObject.getBoolean("nominated")) {
                        audioStats.setRtt((int) (jsonObject.getDouble("currentRoundTripTime") * 1000));
                        audioStats.setWritable(jsonObject.getBoolean("writable"));
                        audioStats.setState(jsonObject.getString("state"));
                    }

                }
            }
            // Audio jitter and loss come from this separately fetched record rather than from this
            // producer's own array.
            JSONObject remoteInboundStats = RtcManager.getInstance().getRemoteInboundStats(outboundId);


            // optDouble gives NaN for a missing jitter, and casting NaN to int yields 0; otherwise
            // seconds times 1000 gives milliseconds.
            audioStats.setJitter((int) (remoteInboundStats.optDouble("jitter") * 1000));
            audioStats.setPacketsLost(remoteInboundStats.optLong("packetsLost"));

            RtcAudioStats lastStats = null;
            if (audioHistory.size() > 0) {
                lastStats = audioHistory.getLast();
            }

            // The gaps are computed on every poll; with no stored sample each gap is 0, so the
            // ternaries below set bitrate and loss rate to 0.
            long byteGap = lastStats == null ? 0 : (audioStats.getBytes() - lastStats.getBytes());
            double timeGap = lastStats == null ? 0.0 : (audioStats.getTimestamp() - lastStats.getTimestamp());
            audioStats.setBitrate((long) ((0.0 ==timeGap ? 0.0 : byteGap / timeGap ) * 8 ));
            long lostGap = lastStats == null ? 0 : (audioStats.getPacketsLost() - lastStats.getPacketsLost());
            double packetGap = lastStats == null ? 0.0 : (audioStats.getPacketCount() - lastStats.getPacketCount());
            // Truncated loss percentage of the interval: 4 lost while sent packets rose by 400
            // gives 1.
            audioStats.setLossRate((long) (( 0.0 ==packetGap ? 0 : lostGap / packetGap ) * 100));

            Logger2.log(TAG, "audioProducer RKCloudRTCEngineAudioStats:" + audioStats.toString());

            // A poll that is not writable reports 0 at once without queuing the score or storing
            // the sample.
            if (audioStats.isWritable()) {
                double sampleScore = 0;
                if (!audioStats.getState().equals("in-progress") && !audioStats.getState().equals("failed")) {
                    sampleScore = DeviceUtils.scoreByLimit(audioStats.getLossRate(), 70)* 0.8
                            + DeviceUtils.scoreByLimit(audioStats.getJitter(), 500)* 0.1
                            + DeviceUtils.scoreByLimit(audioStats.getRtt(), 300)* 0.1;
                } else {
                    Logger2.log(TAG, "audioProducer state=:" + audioStats.getState());
                }
                Logger2.log(TAG, "audioProducer current num:" + sampleScore);

                audioScores.add(sampleScore);
                audioHistory.add(audioStats);

                // With fewer than five scores, "audio" is left out of the map.
                if (audioScores.size() == 5) {
                    // weighted average of the last five scores, later ones weigh more
                    float averageScore = 0;
                    float index = 1;
                    for (double score : audioScores) {
                        // Scores 0, 0, 0, 0, 100 give 100 * 5 / 15 = 33.3, which rounds to 33, so
                        // the newest sample counts most.
                        averageScore = (float) (averageScore + score * ((index) / 15));
                        index++;
                    }
                    Logger2.log(TAG, "audioProducer countNum:" + averageScore);
                    dict.put("audio", Math.round(averageScore));
                }
            } else {
                Logger2.log(TAG, "audioProducer isbWritable is false:");
                dict.put("audio", 0);
            }
        }

        // collectProducerStats must run first: it diffs against history.getLast, and computeScore
        // appends the new sample afterwards.
        if (videoProducer != null && !videoProducer.isClosed()) {
            RtcVideoStats videoStats = collectProducerStats(videoProducer, videoHistory, "videoProducer");
            int score = computeScore(videoStats, videoScores, videoHistory, "videoProducer");
            // A result of -1 means fewer than five scores, so no key is written.
            if (score != -1) {
                dict.put("video", score);
            }
        }

        if (shareProducer != null && !shareProducer.isClosed()) {
            RtcVideoStats videoStats = collectProducerStats(shareProducer, shareHistory, "deskProducer");
            int score = computeScore(videoStats, shareScores, shareHistory, "deskProducer");
            if (score != -1) {
                dict.put("share", score);
            }
        }

        return dict;
    }

    /**
     * Parses one video-type producer's outbound stats, including receiver-reported jitter and loss
     * from the same array, and sets interval rates against the last history entry without changing
     * history.
     */
    private RtcVideoStats collectProducerStats(Producer producer, LimitedQueue<RtcVideoStats> history, String tag) throws MediasoupException, JSONException {
        RtcVideoStats videoStats = new RtcVideoStats();

        JSONArray statsArray = (new JSONArray(producer.getStats()));
        Logger2.log(TAG, tag + ":" + NBSJSONArrayInstrumentation.toString(statsArray));

        for (int i = 0; i < statsArray.length(); i++) {
            JSONObject jsonObject = statsArray.getJSONObject(i);
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("outbound-rtp")) {
                videoStats.setBytes(jsonObject.getLong("bytesSent"));
                videoStats.setPackets(jsonObject.getLong("packetsSent"));
                videoStats.setTimestamp(jsonObject.getLong("timestamp") / 1000L);
                // qpSum is optional and reads as 0 when absent; framesEncoded is required, and a
                // missing value throws out of getStats.
                videoStats.setQpSum(jsonObject.optInt("qpSum"));
                videoStats.setFramesEncoded(jsonObject.getInt("framesEncoded"));
            }
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("track")) {
                videoStats.setFrameWidth(jsonObject.optInt("frameWidth"));
                videoStats.setFrameHeight(jsonObject.optInt("frameHeight"));
                // framesSent from the track entry, not framesEncoded, drives the frame rate below.
                videoStats.setFramesSent(jsonObject.optInt("framesSent"));
            }

            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("remote-inbound-rtp")) {
                // These values come from the receiving side; jitter in seconds becomes
                // milliseconds, so 0.02 becomes 20.
                videoStats.setJitter((long) (jsonObject.getDouble("jitter") * 1000));
                videoStats.setPacketsLost(jsonObject.getLong("packetsLost"));
            }
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("codec")) {
                videoStats.setMimeType(jsonObject.optString("mimeType"));
            }
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("candidate-pair")) {
                if (jsonObject.has("nominated") && jsonObject.getBoolean("nominated")) {
                    videoStats.setRtt((int) (jsonObject.getDouble("currentRoundTripTime") * 1000));
                    videoStats.setWritable(jsonObject.getBoolean("writable"));
                    videoStats.setState(jsonObject.getString("state"));
                }

            }

        }
        // On the first stored sample these derived rates stay unset.
        if (history.size() > 0) {
            RtcVideoStats lastStats = history.getLast();
            long byteGap = videoStats.getBytes() - lastStats.getBytes();
            double timeGap = videoStats.getTimestamp() - lastStats.getTimestamp();
            videoStats.setBitrate((long) ((0.0 ==timeGap ? 0.0 : byteGap / timeGap ) * 8 ));
            long lostGap = videoStats.getPacketsLost() - lastStats.getPacketsLost();
            double packetGap = videoStats.getPacketCount() - lastStats.getPacketCount();
            videoStats.setLossRate((long) (( 0.0 ==packetGap ? 0.0 : lostGap / packetGap ) * 100));

            long qpSumGap = videoStats.getQpSum() - lastStats.getQpSum();
            long frameGap = videoStats.getFramesEncoded() - lastStats.getFramesEncoded();
             // Per-frame QP over the interval, using encoded frames and integer division: 2400
             // over 80 frames gives 30.
             videoStats.setQp((int) (( 0L ==frameGap ? 0 : qpSumGap / frameGap )));

            long sentFrameGap = videoStats.getFramesSent() - lastStats.getFramesSent();
            // 45 frames sent over a gap of 1500 ms gives 45 / 1500 * 1000 = 30 frames per second.
            videoStats.setFrameRate((int) (( 0.0 ==timeGap ? 0.0 : sentFrameGap / timeGap ) * 1000 ));

        }

        // Lifetime average from cumulative counters; it does not depend on history, so it is set
        // on the first sample too.
        videoStats.setAverageQp((int) (videoStats.getFramesEncoded() == 0 ? 0 : videoStats.getQpSum() / videoStats.getFramesEncoded()));

        Logger2.log(TAG, tag + "RKCloudRTCEngineVideoStats:" + videoStats.toString());
        return videoStats;

    }

    /**
     * Returns 0 when the pair is not writable, -1 while fewer than five scores are queued, and
     * otherwise the rounded weighted average. It appends the score and the sample only on writable
     * polls.
     */
    private int computeScore(RtcVideoStats videoStats, LimitedQueue<Double> scores, LimitedQueue<RtcVideoStats> history, String tag) {

        if (videoStats.isWritable()) {
            double sampleScore = 0;
            if (!videoStats.getState().equals("in-progress") && !videoStats.getState().equals("failed")) {
                // The weights 0.1, 0.6, 0.1 and 0.2 sum to 1; frame rate is measured against a
                // target of 15 and the rest against limits.
                sampleScore = DeviceUtils.scoreByTarget(videoStats.getFrameRate(), 15) * 0.1
                        + DeviceUtils.scoreByLimit(videoStats.getLossRate(), 25) * 0.6
                        + DeviceUtils.scoreByLimit(videoStats.getJitter(), 500) * 0.1
                        + DeviceUtils.scoreByLimit(videoStats.getQp(), 60) * 0.2;
            } else {
                Logger2.log(TAG, tag + " state=:" + videoStats.getState());
            }
            Logger2.log(TAG, tag + " current num:" + sampleScore);

            scores.add(sampleScore);
            history.add(videoStats);

            // Until the fifth score arrives, control falls through to the -1 at the end.
            if (scores.size() == 5) {
                // weighted average of the last five scores, later ones weigh more
                float averageScore = 0;
                float index = 1;
                for (double score : scores) {
                    averageScore = (float) (averageScore + score * ((index) / 15));
                    index++;
                }
                Logger2.log(TAG, tag + " countNum:" + averageScore);
                return Math.round(averageScore);
            }
        } else {
            Logger2.log(TAG, tag + " isbWritable is false:");
            return 0;
        }
        return -1;

    }


}
