/*
 * Stand-in for the conference SDK's room signalling client (its members keep the SDK's short names).
 * It talks to the room server on this machine (server.RtcRoomServer, in this process) whatever host
 * the room URL names: it connects as the URL's peer of the URL's room, sends the engine's requests,
 * and hands the answers, the room's notifications and its requests to the engine's listener on its
 * own thread, in the order the room sent them, as a socket client would.
 */
package com.rkcloud.rtcengine.protoo;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import rtc.engine.core.protocol.ProtocolListener;
import rtc.engine.core.protocol.message.RoomErrorEvent;
import rtc.engine.core.protocol.message.RoomNotification;
import rtc.engine.core.protocol.message.RoomRequest;
import rtc.engine.core.protocol.message.RoomResponse;
import server.RtcRoomServer;

public class RKCloudProtocal implements RtcRoomServer.Connection {

    private final ExecutorService events = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "room-events");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicLong nextRequestId = new AtomicLong(1);
    /** What each producer made here was: kind and appData, so that closing it can say so. */
    private final Map<String, JSONObject> produced = new ConcurrentHashMap<>();
    private volatile ProtocolListener listener;
    private volatile boolean connected;

    /** A client for one engine. */
    public static RKCloudProtocal g() {
        return new RKCloudProtocal();
    }

    public void a(ProtocolListener listener) {
        this.listener = listener;
    }

    /** Connects to the room URL <server>/?roomId=..&peerId=..&token=.. */
    public void a(String url) {
        Uri uri = Uri.parse(url);
        try {
            RtcRoomServer.get().connect(this, uri.getQueryParameter("roomId"), uri.getQueryParameter("peerId"),
                    uri.getQueryParameter("token"));
            connected = true;
            post(() -> listener.onConnected(true));
        } catch (RtcRoomServer.RoomError e) {
            post(() -> listener.onDisconnected());
        }
    }

    /** Whether connected. */
    public boolean c() {
        return connected;
    }

    /** Disconnects. */
    public void b() {
        if (connected) {
            connected = false;
            RtcRoomServer.get().disconnect(this);
        }
    }

    /** getRouterRtpCapabilities */
    public void e() {
        request("getRouterRtpCapabilities", new JSONObject(), null);
    }

    /** createWebRtcTransport */
    public void a(boolean forceTcp, boolean produce) {
        request("createWebRtcTransport", object("forceTcp", forceTcp, "produce", produce), null);
    }

    /** connectWebRtcTransport, for the "produce" or the "consume" side. */
    public void a(String transportId, JSONObject dtlsParameters, String direction) {
        request("connectWebRtcTransport", object("transportId", transportId, "dtlsParameters", dtlsParameters, "direction", direction), null);
    }

    /** join */
    public void a(String displayName, String device, JSONObject rtpCapabilities) {
        request("join", object("displayName", displayName, "device", device, "rtpCapabilities", rtpCapabilities), null);
    }

    /** produce */
    public void a(String transportId, String kind, JSONObject rtpParameters, JSONObject appData) {
        request("produce", object("transportId", transportId, "kind", kind, "rtpParameters", rtpParameters, "appData", appData), null);
    }

    /** closeProducer; its answer carries the producer's kind and appData. */
    public void c(String producerId) {
        JSONObject data = object("producerId", producerId);
        JSONObject what = producerId == null ? null : produced.remove(producerId);
        JSONObject extData = object("producerId", producerId);
        if (what != null) {
            extData = object("producerId", producerId, "kind", what.opt("kind"), "appData", what.opt("appData"));
        }
        request("closeProducer", data, extData);
    }

    /** closeConsumer */
    public void b(String consumerId) {
        request("closeConsumer", object("consumerId", consumerId), null);
    }

    /** pauseConsumer: the room's answer code, 200 when done. */
    public int d(String consumerId) {
        return request("pauseConsumer", object("consumerId", consumerId), null);
    }

    /** resumeConsumer: the room's answer code, 200 when done. */
    public int g(String consumerId) {
        return request("resumeConsumer", object("consumerId", consumerId), null);
    }

    /** Asks the room for consumers of other peers' media: [{peerId, type: audio|video|share}]. */
    public void a(JSONArray subscriptions) {
        request("consumer", object("consumers", subscriptions), null);
    }

    /** Answers a request of the room. */
    public void a(String requestId, int code, String reason) {
        RtcRoomServer.get().answer(this, requestId, code, reason);
    }

    private int request(String method, JSONObject data, JSONObject extData) {
        String id = String.valueOf(nextRequestId.getAndIncrement());
        JSONObject ext = extData == null ? data : extData;
        try {
            if (!connected) {
                throw new RtcRoomServer.RoomError(408, "not connected");
            }
            JSONObject answer = RtcRoomServer.get().request(this, method, data);
            if (method.equals("produce")) {
                produced.put(answer.optString("id"), object("kind", data.opt("kind"), "appData", data.opt("appData")));
            }
            post(() -> listener.onRoomResponse(new RoomResponse(method, answer, ext)));
            return RtcRoomServer.OK;
        } catch (RtcRoomServer.RoomError e) {
            post(() -> listener.onRoomError(new RoomErrorEvent(method, id, e.code, e.getMessage(), ext)));
            return e.code;
        }
    }

    @Override
    public void send(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        String method = message.optString("method");
        if (message.optBoolean("request")) {
            post(() -> listener.onRoomRequest(new RoomRequest(method, message.optString("id"), data)));
        } else {
            post(() -> listener.onRoomNotification(new RoomNotification(method, data)));
        }
    }

    @Override
    public void close() {
        connected = false;
        post(() -> listener.onDisconnected());
    }

    private void post(Runnable event) {
        events.execute(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
