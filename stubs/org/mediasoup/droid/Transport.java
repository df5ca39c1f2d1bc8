/*
 * Stand-in for the mediasoup client's transport: it keeps its id, its connection state and the
 * producers or consumers made on it. The first produce or consume connects it, through the app's
 * onConnect; closing it closes them and tells their listeners. Its stats are its candidate pair and
 * the RTP entries of its streams.
 */
package org.mediasoup.droid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Transport {

    public interface Listener {
        void onConnect(Transport transport, String dtlsParameters);

        void onConnectionStateChange(Transport transport, String connectionState);
    }

    final Device device;
    final String id;
    final Listener listener;
    final List<RtpStream> streams = new CopyOnWriteArrayList<>();
    String iceParameters;
    volatile String connectionState = "new";
    volatile boolean closed;

    Transport(Device device, Listener listener, String id, String iceParameters) throws MediasoupException {
        if (id == null || id.isEmpty() || listener == null) {
            throw new MediasoupException("a transport needs an id and a listener");
        }
        this.device = device;
        this.listener = listener;
        this.id = id;
        this.iceParameters = iceParameters;
    }

    public String getId() {
        return id;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        connectionState = "closed";
        for (RtpStream stream : streams) {
            stream.onTransportClosed();
        }
        streams.clear();
    }

    public void restartIce(String iceParameters) throws MediasoupException {
        check();
        // Only the new parameters are kept; the real transport restarts ICE with them.
        this.iceParameters = iceParameters;
    }

    public String getStats() throws MediasoupException {
        check();
        try {
            JSONArray stats = new JSONArray().put(candidatePair());
            for (RtpStream stream : streams) {
                stream.putRtpEntries(stats);
            }
            return stats.toString();
        } catch (JSONException e) {
            throw new MediasoupException(e.getMessage());
        }
    }

    void check() throws MediasoupException {
        if (closed) {
            Logger.log(Logger.LogLevel.LOG_ERROR, "Transport", "transport " + id + " is closed");
            throw new MediasoupException("transport " + id + " is closed");
        }
    }

    /** Connects on the first produce or consume: the app sends its DTLS parameters to the room. */
    void connect() throws MediasoupException {
        check();
        if (!"new".equals(connectionState)) {
            return;
        }
        String dtlsParameters;
        try {
            // The fingerprint value is a random UUID, not the hash of any certificate, unlike the
            // real transport, which reports its DTLS certificate's fingerprint.
            dtlsParameters = new JSONObject().put("role", "client").put("fingerprints", new JSONArray()
                    .put(new JSONObject().put("algorithm", "sha-256").put("value", UUID.randomUUID().toString()))).toString();
        } catch (JSONException e) {
            throw new MediasoupException(e.getMessage());
        }
        connectionState = "connecting";
        listener.onConnect(this, dtlsParameters);
        // The state jumps to connected as soon as onConnect returns; the real transport reports
        // its states as ICE and DTLS progress, including disconnected and failed.
        connectionState = "connected";
        Logger.log(Logger.LogLevel.LOG_DEBUG, "Transport", "transport " + id + " connected");
        listener.onConnectionStateChange(this, connectionState);
    }

    JSONObject candidatePair() throws JSONException {
        long sent = 0;
        long received = 0;
        for (RtpStream stream : streams) {
            if (stream instanceof Producer) {
                sent += stream.packets() * stream.packetBytes();
            } else {
                received += (stream.packets() - stream.packetsLost()) * stream.packetBytes();
            }
        }
        boolean connected = "connected".equals(connectionState);
        return new JSONObject().put("type", "candidate-pair").put("id", "RTCIceCandidatePair_" + id)
                .put("nominated", true).put("writable", connected).put("state", connected ? "succeeded" : "in-progress")
                .put("currentRoundTripTime", RtpStream.seconds(LocalNetwork.roundTripMillis))
                .put("bytesSent", sent).put("bytesReceived", received).put("timestamp", RtpStream.timestamp());
    }
}
