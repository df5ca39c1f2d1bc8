/*
 * Stand-in for the mediasoup client's device: it loads the room's RTP capabilities, takes from them
 * the first codec of each kind as what it can send and receive, and makes the transports.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    private JSONObject rtpCapabilities;

    public void load(String routerRtpCapabilities) throws MediasoupException {
        if (rtpCapabilities != null) {
            throw new MediasoupException("already loaded");
        }
        try {
            JSONObject router = new JSONObject(routerRtpCapabilities);
            JSONArray codecs = new JSONArray();
            for (String kind : new String[]{"audio", "video"}) {
                JSONArray routerCodecs = router.getJSONArray("codecs");
                for (int i = 0; i < routerCodecs.length(); i++) {
                    JSONObject codec = routerCodecs.getJSONObject(i);
                    if (kind.equals(codec.optString("kind"))) {
                        codecs.put(new JSONObject(codec.toString()).put("payloadType", codec.optInt("preferredPayloadType")));
                        break;
                    }
                }
            }
            // Header extensions are always left empty here, unlike the real device, which keeps
            // those it shares with the router.
            rtpCapabilities = new JSONObject().put("codecs", codecs).put("headerExtensions", new JSONArray());
        } catch (JSONException e) {
            throw new MediasoupException("bad router RTP capabilities: " + e.getMessage());
        }
    }

    public boolean isLoaded() {
        return rtpCapabilities != null;
    }

    public boolean canProduce(String kind) throws MediasoupException {
        check();
        return codec(kind) != null;
    }

    public String getRtpCapabilities() throws MediasoupException {
        check();
        return rtpCapabilities.toString();
    }

    public void dispose() {
        rtpCapabilities = null;
    }

    /**
     * iceCandidates and dtlsParameters are ignored in this stub, as is sctpParameters below; the
     * real device builds the transport's connection with them.
     */
    public SendTransport createSendTransport(SendTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters) throws MediasoupException {
        check();
        return new SendTransport(this, listener, id, iceParameters);
    }

    public RecvTransport createRecvTransport(RecvTransport.Listener listener, String id, String iceParameters,
                                             String iceCandidates, String dtlsParameters, String sctpParameters) throws MediasoupException {
        check();
        return new RecvTransport(this, listener, id, iceParameters);
    }

    JSONObject codec(String kind) {
        JSONObject capabilities = rtpCapabilities;
        JSONArray codecs = capabilities == null ? null : capabilities.optJSONArray("codecs");
        for (int i = 0; codecs != null && i < codecs.length(); i++) {
            if (kind.equals(codecs.optJSONObject(i).optString("kind"))) {
                return codecs.optJSONObject(i);
            }
        }
        return null;
    }

    private void check() throws MediasoupException {
        if (rtpCapabilities == null) {
            throw new MediasoupException("device not loaded");
        }
    }
}
