/*
 * Stand-in for the mediasoup client's send transport: produce connects the transport if needed, asks
 * the app's onProduce to tell the room, and makes a producer under the id onProduce gives back.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

import java.util.List;

public class SendTransport extends Transport {

    public interface Listener extends Transport.Listener {
        String onProduce(Transport transport, String kind, String rtpParameters, String appData);
    }

    SendTransport(Device device, Listener listener, String id, String iceParameters) throws MediasoupException {
        super(device, listener, id, iceParameters);
    }

    public Producer produce(Producer.Listener listener, MediaStreamTrack track, List<?> encodings, String codecOptions) throws MediasoupException {
        return produce(listener, track, encodings, codecOptions, null);
    }

    /**
     * encodings and codecOptions are ignored here; the real transport applies them.
     */
    public Producer produce(Producer.Listener listener, MediaStreamTrack track, List<?> encodings, String codecOptions, String appData) throws MediasoupException {
        check();
        if (track == null || track.isDisposed()) {
            throw new MediasoupException("no track to produce");
        }
        JSONObject codec = device.codec(track.kind());
        if (codec == null) {
            throw new MediasoupException("cannot produce " + track.kind());
        }
        connect();
        Producer producer = new Producer(this, listener, track, codec);
        String rtpParameters;
        try {
            // Only mid, one codec and one ssrc go here; the real transport also sends header
            // extensions and RTCP settings.
            rtpParameters = new JSONObject().put("mid", String.valueOf(streams.size()))
                    .put("codecs", new JSONArray().put(codec))
                    .put("encodings", new JSONArray().put(new JSONObject().put("ssrc", producer.ssrc))).toString();
        } catch (JSONException e) {
            throw new MediasoupException(e.getMessage());
        }
        producer.id = ((Listener) this.listener).onProduce(this, track.kind(), rtpParameters, appData == null ? "{}" : appData);
        streams.add(producer);
        return producer;
    }
}
