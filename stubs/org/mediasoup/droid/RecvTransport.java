/*
 * Stand-in for the mediasoup client's receive transport: consume connects the transport if needed
 * and makes a consumer with a remote track of the given kind, in a codec the device can take.
 */
package org.mediasoup.droid;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public class RecvTransport extends Transport {

    public interface Listener extends Transport.Listener {
    }

    RecvTransport(Device device, Listener listener, String id, String iceParameters) throws MediasoupException {
        super(device, listener, id, iceParameters);
    }

    public Consumer consume(Consumer.Listener listener, String id, String producerId, String kind, String rtpParameters, String appData) throws MediasoupException {
        check();
        JSONObject codec;
        try {
            codec = new JSONObject(rtpParameters).getJSONArray("codecs").getJSONObject(0);
        } catch (JSONException e) {
            throw new MediasoupException("bad rtpParameters: " + e.getMessage());
        }
        JSONObject own = device.codec(kind);
        if (own == null || !own.optString("mimeType").equalsIgnoreCase(codec.optString("mimeType"))) {
            throw new MediasoupException("cannot consume " + codec.optString("mimeType"));
        }
        connect();
        Consumer consumer = new Consumer(this, listener, id, producerId, kind, codec,
                "audio".equals(kind) ? new AudioTrack(id) : new VideoTrack(id), appData);
        streams.add(consumer);
        return consumer;
    }
}
