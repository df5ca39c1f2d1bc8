/*
 * Part of the mediasoup stand-in: what a producer and a consumer share. With no real media, a stream
 * counts the packets, bytes and frames its kind carries at a steady rate (audio: 50 packets of 160
 * bytes a second; video: 15 frames a second, 3 packets of 1000 bytes each) for as long as it is open,
 * by Android's clock, and loses and delays them as LocalNetwork says.
 */
package org.mediasoup.droid;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

abstract class RtpStream {

    final Transport transport;
    volatile String id;
    final String kind;
    final JSONObject codec;
    final long ssrc = ThreadLocalRandom.current().nextLong(1, 0xFFFFFFFFL);
    final long startMillis = SystemClock.elapsedRealtime();
    volatile long closedMillis = -1;
    private long countedPackets;
    private long lostPackets;

    RtpStream(Transport transport, String id, String kind, JSONObject codec) {
        this.transport = transport;
        this.id = id;
        this.kind = kind;
        this.codec = codec;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public boolean isClosed() {
        return closedMillis >= 0;
    }

    public void close() {
        if (!isClosed()) {
            closedMillis = SystemClock.elapsedRealtime();
            transport.streams.remove(this);
        }
    }

    /** Closes the stream because its transport closed, and tells the stream's listener. */
    abstract void onTransportClosed();

    /** This stream's RTP entries, as they also stand in its transport's stats. */
    abstract void putRtpEntries(JSONArray stats) throws JSONException;

    long frames() {
        if (!"video".equals(kind)) {
            return 0;
        }
        long end = isClosed() ? closedMillis : SystemClock.elapsedRealtime();
        return (end - startMillis) * 15 / 1000;
    }

    long packets() {
        if ("video".equals(kind)) {
            return frames() * 3;
        }
        long end = isClosed() ? closedMillis : SystemClock.elapsedRealtime();
        return (end - startMillis) * 50 / 1000;
    }

    int packetBytes() {
        return "video".equals(kind) ? 1000 : 160;
    }

    /** The packets lost so far: each read loses its share of the packets sent since the last one. */
    synchronized long packetsLost() {
        long sent = packets();
        lostPackets += (sent - countedPackets) * LocalNetwork.lossPercent / 100;
        countedPackets = sent;
        return lostPackets;
    }

    static double seconds(int millis) {
        return millis / 1000.0;
    }

    static long timestamp() {
        // WebRTC's stats count time in microseconds.
        return SystemClock.elapsedRealtime() * 1000;
    }

    String getStats(String trackFrames) throws MediasoupException {
        try {
            JSONArray stats = new JSONArray();
            putRtpEntries(stats);
            JSONObject codecEntry = new JSONObject().put("type", "codec").put("id", "RTCCodec_" + ssrc)
                    .put("mimeType", codec.optString("mimeType")).put("clockRate", codec.optInt("clockRate"))
                    .put("payloadType", codec.optInt("payloadType"));
            if (codec.has("channels")) {
                codecEntry.put("channels", codec.optInt("channels"));
            }
            stats.put(codecEntry);
            if ("video".equals(kind)) {
                stats.put(new JSONObject().put("type", "track").put("id", "RTCMediaStreamTrack_" + ssrc)
                        .put("kind", kind).put(trackFrames, frames()));
            }
            stats.put(transport.candidatePair());
            return stats.toString();
        } catch (JSONException e) {
            throw new MediasoupException(e.getMessage());
        }
    }
}
