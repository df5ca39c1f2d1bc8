/*
 * Stand-in for the mediasoup client's consumer: it keeps its id, its producer's id, kind, app data and
 * remote track, and reports the stats of what it receives (see RtpStream).
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public class Consumer extends RtpStream {

    public interface Listener {
        void onTransportClose(Consumer consumer);
    }

    private final Listener listener;
    private final String producerId;
    private final MediaStreamTrack track;
    private final String appData;

    Consumer(RecvTransport transport, Listener listener, String id, String producerId, String kind, JSONObject codec,
             MediaStreamTrack track, String appData) {
        super(transport, id, kind, codec);
        this.listener = listener;
        this.producerId = producerId;
        this.track = track;
        this.appData = appData;
    }

    public String getProducerId() {
        return producerId;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    public String getAppData() {
        return appData;
    }

    /**
     * These figures come from elapsed time and LocalNetwork, while the real consumer reads its
     * stats from its WebRTC receiver.
     */
    public String getStats() throws MediasoupException {
        return getStats("framesReceived");
    }

    @Override
    void onTransportClosed() {
        close();
        if (listener != null) {
            listener.onTransportClose(this);
        }
    }

    @Override
    void putRtpEntries(JSONArray stats) throws JSONException {
        long lost = packetsLost();
        long received = packets() - lost;
        JSONObject inbound = new JSONObject().put("type", "inbound-rtp").put("id", "RTCInboundRTP" + kind + "Stream_" + ssrc)
                .put("ssrc", ssrc).put("kind", kind).put("packetsReceived", received).put("bytesReceived", received * packetBytes())
                .put("packetsLost", lost).put("jitter", seconds(LocalNetwork.jitterMillis)).put("timestamp", timestamp());
        if ("video".equals(kind)) {
            inbound.put("framesDecoded", frames());
        }
        stats.put(inbound);
    }
}
