/*
 * Stand-in for the mediasoup client's producer: it keeps its id, kind and track, and reports the
 * stats of what it sends (see RtpStream) with the room's reception reported back.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public class Producer extends RtpStream {

    public interface Listener {
        void onTransportClose(Producer producer);
    }

    private final Listener listener;
    private MediaStreamTrack track;

    Producer(SendTransport transport, Listener listener, MediaStreamTrack track, JSONObject codec) {
        super(transport, null, track.kind(), codec);
        this.listener = listener;
        this.track = track;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    /**
     * Only the field changes here; the real producer also swaps the track on its RTP sender.
     */
    public void replaceTrack(MediaStreamTrack track) throws MediasoupException {
        if (isClosed()) {
            throw new MediasoupException("producer closed");
        }
        if (track != null && !kind.equals(track.kind())) {
            throw new MediasoupException("a " + kind + " producer cannot take a " + track.kind() + " track");
        }
        this.track = track;
    }

    public String getStats() throws MediasoupException {
        return getStats("framesSent");
    }

    @Override
    void onTransportClosed() {
        close();
        if (listener != null) {
            listener.onTransportClose(this);
        }
    }

    /**
     * The remote-inbound entry takes LocalNetwork's loss, jitter and round trip directly; WebRTC
     * builds it from the room's RTCP receiver reports.
     */
    @Override
    void putRtpEntries(JSONArray stats) throws JSONException {
        String outboundId = "RTCOutboundRTP" + kind + "Stream_" + ssrc;
        long packets = packets();
        JSONObject outbound = new JSONObject().put("type", "outbound-rtp").put("id", outboundId).put("ssrc", ssrc)
                .put("kind", kind).put("packetsSent", packets).put("bytesSent", packets * packetBytes()).put("timestamp", timestamp());
        if ("video".equals(kind)) {
            outbound.put("framesEncoded", frames());
        }
        stats.put(outbound);
        stats.put(new JSONObject().put("type", "remote-inbound-rtp").put("id", "RTCRemoteInboundRtp" + kind + "Stream_" + ssrc)
                .put("localId", outboundId).put("kind", kind).put("packetsLost", packetsLost())
                .put("jitter", seconds(LocalNetwork.jitterMillis)).put("roundTripTime", seconds(LocalNetwork.roundTripMillis))
                .put("timestamp", timestamp()));
    }
}
