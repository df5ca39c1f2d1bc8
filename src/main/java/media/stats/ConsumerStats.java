/*
 * Scores the receive quality of up to three mediasoup consumers (audio, video and screen share),
 * each with its own score queue and history queue, both built with a limit of 5. Each getStats
 * call parses the stats JSON of every set, open consumer and derives interval rates from the
 * previous sample in that track's history. It then turns the sample into a weighted score and,
 * once five scores are queued, reports their rounded weighted average under "audio", "video" or
 * "share". The setters start a track being polled and the remove methods stop it. Rates and scores
 * depend on earlier samples, so callers are expected to poll repeatedly.
 */
package media.stats;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rkcloud.rtcengine.tools.LimitedQueue;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.mediasoup.droid.MediasoupException;

import rtc.engine.core.util.DeviceUtils;
import rtc.engine.core.util.Logger2;

@NBSInstrumented
public class ConsumerStats {

    public static final String TAG = "i";

    /**
     * Prefix of every log line; until setLabel is called it is null, and string concatenation then
     * prints "null".
     */
    public String label;

    /**
     * getStats skips this slot while it is null or the consumer reports itself closed; the same
     * holds for the other two slots.
     */
    public Consumer audioConsumer = null;

    public Consumer videoConsumer = null;

    public Consumer shareConsumer = null;

    /**
     * One score per writable poll; getStats reports a value for the track only when its queue size
     * is exactly 5.
     */
    public LimitedQueue<Double> audioScores = new LimitedQueue<>(5);

    public LimitedQueue<Double> videoScores = new LimitedQueue<>(5);

    public LimitedQueue<Double> shareScores = new LimitedQueue<>(5);

    /**
     * Parsed samples; getLast supplies the previous counters that the next sample is diffed
     * against. Only samples from writable polls are added here.
     */
    public LimitedQueue<RtcAudioStats> audioHistory = new LimitedQueue<>(5);

    public LimitedQueue<RtcVideoStats> videoHistory = new LimitedQueue<>(5);

    public LimitedQueue<RtcVideoStats> shareHistory = new LimitedQueue<>(5);

    /**
     * Replaces the consumer without touching audioScores or audioHistory, so the next sample is
     * diffed against whatever was last stored for audio.
     */
    public void setAudioConsumer(Consumer consumer) {
        audioConsumer = consumer;
    }

    public void setShareConsumer(Consumer consumer) {
        shareConsumer = consumer;
    }

    public void setVideoConsumer(Consumer consumer) {
        videoConsumer = consumer;
    }

    /**
     * Nulls the slot so getStats stops reporting "audio" and clears the scores so a later consumer
     * needs five fresh samples; audioHistory is left as it is.
     */
    public void removeAudioConsumer() {
        Logger2.log(TAG, label + "remove audioConsumer Start");
        audioConsumer = null;
        audioScores.clear();
        Logger2.log(TAG, label + "remove audioConsumer end");
    }

    public void removeShareConsumer() {
        shareConsumer = null;
        shareScores.clear();
    }

    public void removeVideoConsumer() {
        Logger2.log(TAG, label + "remove videoConsumer Start");
        videoConsumer = null;
        videoScores.clear();
        Logger2.log(TAG, label + "remove videoConsumer end");
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * True if any slot is set, even when that consumer is already closed.
     */
    public boolean hasConsumer() {
        return audioConsumer != null || videoConsumer != null || shareConsumer != null;
    }

    // 获取对应的状态
    public HashMap<String, Integer> getStats() throws MediasoupException, JSONException {
        // A key is present only when its track is ready. It is absent when the track is unset or
        // closed, or while it is still gathering five scores. It is 0 when the nominated candidate
        // pair is not writable, and otherwise it is the rounded weighted average. A JSONException
        // from a missing required field ends the whole call, so tracks after it are not polled
        // that time.
        HashMap<String, Integer> dict = new HashMap<String, Integer>();
        if (audioConsumer != null && !audioConsumer.isClosed()) {
            RtcAudioStats audioStats = new RtcAudioStats();

            // Consumer.getStats returns a JSON array string, and each entry is dispatched on its
            // "type"; when several entries share a type, the later one overwrites the earlier
            // values.
            JSONArray statsArray = new JSONArray(audioConsumer.getStats());
            Logger2.log(TAG, label + " audioConsumer:" + NBSJSONArrayInstrumentation.toString(statsArray));
            for (int i = 0; i < statsArray.length(); i++) {
                JSONObject jsonObject = statsArray.getJSONObject(i);
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("inbound-rtp")) {
                    audioStats.setBytes(jsonObject.getLong("bytesReceived"));
                    audioStats.setPackets(jsonObject.getLong("packetsReceived"));
                    // WebRTC stats timestamps are in microseconds. Dividing by 1000 truncates to
                    // whole milliseconds, and the gaps below are counted in those units.
                    audioStats.setTimestamp(jsonObject.getLong("timestamp") / 1000L);
                    // Jitter is in seconds, and times 1000 it becomes milliseconds, so 0.012
                    // becomes 12.
                    audioStats.setJitter((long) (jsonObject.getDouble("jitter") * 1000));
                    audioStats.setPacketsLost(jsonObject.getLong("packetsLost"));
                }
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("codec")) {
                    // optInt gives 0 when channels is absent, while getInt on clockRate throws
                    // JSONException.
                    audioStats.setChannels(jsonObject.optInt("channels"));
                    audioStats.setClockRate(jsonObject.getInt("clockRate"));
                    audioStats.setMimeType(jsonObject.getString("mimeType"));
                }
                if (jsonObject.has("type") && (jsonObject.getString("type")).equals("candidate-pair")) {
                    // Only a nominated pair sets RTT, writability and state; with none nominated
                    // these keep whatever a new RtcAudioStats starts with.
                    if (jsonObject.has("nominated") && jsonObject.getBoolean("nominated")) {
                        // currentRoundTripTime is in seconds, so 0.045 becomes 45 ms.
                        audioStats.setRtt((int) (jsonObject.getDouble("currentRoundTripTime") * 1000));
                        audioStats.setWritable(jsonObject.getBoolean("writable"));
                        audioStats.setState(jsonObject.getString("state"));
                    }

                }
            }

            // On the first stored sample there is no predecessor, so bitrate and loss rate stay
            // unset.
            if (audioHistory.size() > 0) {
                RtcAudioStats lastStats = audioHistory.getLast();
                long byteGap = audioStats.getBytes() - lastStats.getBytes();
                double timeGap = audioStats.getTimestamp()  - lastStats.getTimestamp();
                // Bytes per time unit times 8. For example, 250000 bytes over a gap of 2 gives
                // 1000000. Polls in the same millisecond give a zero gap, which yields 0 instead of
                // a division by zero.
                audioStats.setBitrate((long) ((0.0 ==timeGap ? 0.0 : byteGap / timeGap ) * 8 ));
                long lostGap = audioStats.getPacketsLost() - lastStats.getPacketsLost();
                double packetGap = audioStats.getPacketCount() - lastStats.getPacketCount();
                // Loss as a truncated percentage of the packets in the interval: 3 lost while the
                // packet count rose by 200 gives 0.015 * 100 = 1. packetGap is a double, so this
                // is not integer division.
                audioStats.setLossRate((long) (( 0.0 ==packetGap ? 0.0 : lostGap / packetGap ) * 100));

            }
            Logger2.log(TAG, label + " audioConsumer RKCloudRTCEngineAudioStats:" + audioStats.toString());
            // A poll that is not writable reports 0 at once and neither queues a score nor stores
            // the sample, so the next writable sample is diffed against an older one.
            if (audioStats.isWritable()) {
                double sampleScore = 0;
                // The weights 0.8, 0.1 and 0.1 sum to 1. In the in-progress or failed states
                // sampleScore stays 0, and that 0 is still queued and pulls the average down.
                if (!audioStats.getState().equals("in-progress") && !audioStats.getState().equals("failed")) {
                    sampleScore = DeviceUtils.scoreByLimit(audioStats.getLossRate(), 70)* 0.8
                            + DeviceUtils.scoreByLimit(audioStats.getJitter(), 500)* 0.1
                            + DeviceUtils.scoreByLimit(audioStats.getRtt(), 300)* 0.1;
                } else {
                    Logger2.log(TAG, label + " audioConsumer state=:" + audioStats.getState());
                }
                Logger2.log(TAG, label + " audioConsumer current num:" + sampleScore);

                // The score and the sample are both added only on writable polls, so the two
                // queues grow together.
                audioScores.add(sampleScore);
                audioHistory.add(audioStats);

                // With fewer than five scores, "audio" is left out of the map.
                if (audioScores.size() == 5) {
                    // weighted average of the last five scores, later ones weigh more
                    float averageScore = 0;
                    float index = 1;
                    for (double score : audioScores) {
                        // Weights are index/15 for positions 1 to 5 and sum to 1. Scores 100, 100,
                        // 100, 100, 0 give (1+2+3+4) * 100 / 15 = 66.67, which rounds to 67.
                        averageScore = (float) (averageScore + score * ((index) / 15));
                        index++;
                    }
                    Logger2.log(TAG, label + " audioConsumer countNum:" + averageScore);
                    dict.put("audio", Math.round(averageScore));
                }
            } else {
                Logger2.log(TAG, label + " audioConsumer isbWritable is false:");
                dict.put("audio", 0);
            }
        }

        // collectConsumerStats must run before computeScore, because the collector diffs against
        // history.getLast and computeScore only then appends the new sample.
        if (videoConsumer != null && !videoConsumer.isClosed()) {
            RtcVideoStats videoStats = collectConsumerStats(videoConsumer, videoHistory, "videoConsumer");
            int score = computeScore(videoStats, videoScores, videoHistory, "videoConsumer");
            // A result of -1 means fewer than five scores, so no key is written; 0 from a
            // non-writable pair is still written.
            if (score != -1) {
                dict.put("video", score);
            }
        }

        if (shareConsumer != null && !shareConsumer.isClosed()) {
            RtcVideoStats videoStats = collectConsumerStats(shareConsumer, shareHistory, "deskConsumer");
            int score = computeScore(videoStats, shareScores, shareHistory, "deskConsumer");
            if (score != -1) {
                dict.put("share", score);
            }
        }

        return dict;
    }

    /**
     * Parses one video-type consumer's stats into a new RtcVideoStats and fills interval rates
     * from the last history entry without adding to the history.
     */
    private RtcVideoStats collectConsumerStats(Consumer consumer, LimitedQueue<RtcVideoStats> history, String tag) throws MediasoupException, JSONException {
        RtcVideoStats videoStats = new RtcVideoStats();

        JSONArray statsArray = new JSONArray(consumer.getStats());
        Logger2.log(TAG, label + " " + tag + ":" + NBSJSONArrayInstrumentation.toString(statsArray));
        for (int i = 0; i < statsArray.length(); i++) {
            JSONObject jsonObject = statsArray.getJSONObject(i);
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("inbound-rtp")) {
                videoStats.setBytes(jsonObject.getLong("bytesReceived"));
                videoStats.setPackets(jsonObject.getLong("packetsReceived"));
                videoStats.setTimestamp(jsonObject.getLong("timestamp") / 1000L);
                videoStats.setPacketsLost(jsonObject.getInt("packetsLost"));
                // qpSum is optional and reads as 0 when absent, while framesDecoded is required
                // and throws if missing.
                videoStats.setQpSum(jsonObject.optLong("qpSum"));
                videoStats.setFramesDecoded(jsonObject.getInt("framesDecoded"));
            }
            // Track entries supply resolution and frames received; optInt turns missing fields
            // into 0.
            if (jsonObject.has("type") && (jsonObject.getString("type")).equals("track")) {
                videoStats.setFrameWidth(jsonObject.optInt("frameWidth"));
                videoStats.setFrameHeight(jsonObject.optInt("frameHeight"));
                videoStats.setFramesReceived(jsonObject.optInt("framesReceived"));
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
        // The first sample for this track has nothing to compare against, so bitrate, loss rate,
        // QP and frame rate stay unset.
        if (history.size() > 0) {
            RtcVideoStats lastStats = history.getLast();
            long byteGap = videoStats.getBytes() - lastStats.getBytes();
            double timeGap = videoStats.getTimestamp() - lastStats.getTimestamp();
            videoStats.setBitrate((long) ((0.0 ==timeGap ? 0.0 : byteGap / timeGap ) * 8 ));
            long lostGap = videoStats.getPacketsLost() - lastStats.getPacketsLost();
            double packetGap = videoStats.getPacketCount() - lastStats.getPacketCount();
            videoStats.setLossRate((long) (( 0.0 ==packetGap ? 0.0 : lostGap / packetGap ) * 100));

            long qpSumGap = videoStats.getQpSum() - lastStats.getQpSum();
            long frameGap = videoStats.getFramesDecoded() - lastStats.getFramesDecoded();
            // Per-frame QP over the interval, by integer division: qpSum rising by 3000 over 100
            // decoded frames gives 30, and no new frames gives 0.
            videoStats.setQp((int) (( 0L ==frameGap ? 0 : qpSumGap / frameGap )));

            // Decoded frames per millisecond times 1000 gives frames per second: 30 frames over a
            // gap of 1000 gives 30.
            videoStats.setFrameRate((int) (( 0.0 ==timeGap ? 0.0 : frameGap / timeGap ) * 1000 ));

        }

        // Lifetime average from the cumulative counters, independent of history, so it is set on
        // the first sample too.
        videoStats.setAverageQp((int) (videoStats.getFramesDecoded() == 0 ? 0 : videoStats.getQpSum() / videoStats.getFramesDecoded()));

        Logger2.log(TAG, label + " " + tag + " RKCloudRTCEngineVideoStats:" + videoStats.toString());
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
                // Frame rate is scored against a target of 15 and the other inputs against limits.
                // The weights 0.1, 0.6, 0.1 and 0.2 sum to 1, so loss rate dominates.
                sampleScore = DeviceUtils.scoreByTarget(videoStats.getFrameRate(), 15) * 0.1
                        + DeviceUtils.scoreByLimit(videoStats.getLossRate(), 25) * 0.6
                        + DeviceUtils.scoreByLimit(videoStats.getJitter(), 500) * 0.1
                        + DeviceUtils.scoreByLimit(videoStats.getQp(), 60) * 0.2;
            } else {
                Logger2.log(TAG, label + " " + tag + " state=:" + videoStats.getState());
            }
            Logger2.log(TAG, label + " " + tag + " current num:" + sampleScore);

            scores.add(sampleScore);
            history.add(videoStats);

            if (scores.size() == 5) {
                // weighted average of the last five scores, later ones weigh more
                float averageScore = 0;
                float index = 1;
                for (double score : scores) {
                    // Five equal scores s give s * (1+2+3+4+5) / 15 = s, so a steady link reports
                    // its per-sample score.
                    averageScore = (float) (averageScore + score * ((index) / 15));
                    index++;
                }
                Logger2.log(TAG, label + " " + tag + " countNum:" + averageScore);
                return Math.round(averageScore);
            }
        } else {
            Logger2.log(TAG, label + " " + tag + " isbWritable is false:");
            return 0;
        }
        return -1;
    }


}
