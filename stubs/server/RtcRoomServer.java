/*
 * Stand-in for the conference SDK's room server (an SFU's signalling side), which can't be had here:
 * the rooms on this machine, kept in this process. A client (the RKCloudProtocal stand-in) connects as
 * a peer of a room and sends requests; the room answers from its state (router capabilities,
 * transports, peers, producers, consumers) and sends the other peers their notifications and their
 * newConsumer requests. An operator can kick a peer, and the audio level of each peer's microphone,
 * which the media stand-in has no samples of, is handed to its active-speaker observer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RtcRoomServer {

    /** The answer code with which a peer accepts a request. */
    public static final int OK = 200;
    /** Audio levels (dBov, -127 to 0) below this count as silence. */
    public static final int SPEAKING_THRESHOLD = -80;

    /** A peer's connection: the room sends through it and closes it. */
    public interface Connection {
        void send(JSONObject message);

        void close();
    }

    public static class RoomError extends Exception {
        public final int code;

        public RoomError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    static class Peer {
        final String id;
        final Room room;
        final Connection connection;
        final String token;
        String displayName = "";
        String device = "";
        JSONObject rtpCapabilities;
        boolean joined;
        final Map<String, Boolean> transports = new HashMap<>(); // id -> for producing
        final Map<String, Producer> producers = new LinkedHashMap<>();
        final Map<String, Consumer> consumers = new LinkedHashMap<>();
        int audioLevel = -127;

        Peer(Room room, String id, Connection connection, String token) {
            this.room = room;
            this.id = id;
            this.connection = connection;
            this.token = token;
        }
    }

    static class Producer {
        final String id = UUID.randomUUID().toString();
        final Peer peer;
        final String kind;
        final String type;
        final JSONObject rtpParameters;
        final JSONObject appData;
        final List<Consumer> consumers = new ArrayList<>();

        Producer(Peer peer, String kind, JSONObject rtpParameters, JSONObject appData) {
            this.peer = peer;
            this.kind = kind;
            this.type = "video".equals(kind) && appData.has("share") ? "share" : kind;
            this.rtpParameters = rtpParameters;
            this.appData = appData;
        }
    }

    static class Consumer {
        final String id = UUID.randomUUID().toString();
        final Peer peer;
        final Producer producer;
        boolean accepted;
        boolean paused;

        Consumer(Peer peer, Producer producer) {
            this.peer = peer;
            this.producer = producer;
        }
    }

    static class Room {
        final String id;
        final Map<String, Peer> peers = new LinkedHashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    private static final RtcRoomServer SERVER = new RtcRoomServer();

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<Connection, Peer> connections = new HashMap<>();
    private final Map<Long, Consumer> pendingConsumers = new HashMap<>();
    private final JSONObject routerRtpCapabilities;
    private long nextRequestId = 1;
    private int nextPort = 40000;

    /** The room server of this machine. */
    public static RtcRoomServer get() {
        return SERVER;
    }

    RtcRoomServer() {
        try {
            // The media codecs of the rooms' routers.
            routerRtpCapabilities = new JSONObject().put("codecs", new JSONArray()
                    .put(new JSONObject().put("kind", "audio").put("mimeType", "audio/opus").put("clockRate", 48000)
                            .put("channels", 2).put("preferredPayloadType", 100))
                    .put(new JSONObject().put("kind", "video").put("mimeType", "video/VP8").put("clockRate", 90000)
                            .put("preferredPayloadType", 101)))
                    .put("headerExtensions", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes a connection as a peer of the room; a peer already there under the same id is put out. */
    public synchronized void connect(Connection connection, String roomId, String peerId, String token) throws RoomError {
        if (roomId == null || roomId.isEmpty() || peerId == null || peerId.isEmpty()) {
            throw new RoomError(400, "roomId and peerId are needed");
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        if (room.peers.containsKey(peerId)) {
            kick(roomId, peerId, "RepeatLogin", "");
        }
        Peer peer = new Peer(room, peerId, connection, token);
        room.peers.put(peerId, peer);
        connections.put(connection, peer);
    }

    public synchronized void disconnect(Connection connection) {
        Peer peer = connections.remove(connection);
        if (peer == null) {
            return;
        }
        peer.room.peers.remove(peer.id);
        for (Producer producer : new ArrayList<>(peer.producers.values())) {
            closeProducer(producer, false);
        }
        for (Consumer consumer : peer.consumers.values()) {
            consumer.producer.consumers.remove(consumer);
        }
        peer.consumers.clear();
        if (peer.joined) {
            notifyOthers(peer, "peerClosed", object("peerId", peer.id));
        }
        if (peer.room.peers.isEmpty()) {
            rooms.remove(peer.room.id);
        }
    }

    /** Puts a peer out of its room: every peer there hears why and who did it, then its connection closes. */
    public synchronized boolean kick(String roomId, String peerId, String cause, String byPeerId) {
        Room room = rooms.get(roomId);
        Peer peer = room == null ? null : room.peers.get(peerId);
        if (peer == null) {
            return false;
        }
        JSONObject data = object("cause", cause, "peerId", peerId, "optPeerId", byPeerId);
        for (Peer other : new ArrayList<>(room.peers.values())) {
            other.connection.send(message("notification", 0, "peerKicked", data));
        }
        disconnect(peer.connection);
        peer.connection.close();
        return true;
    }

    /** The level of a peer's microphone; the observer names the loudest peer above silence. */
    public synchronized void audioLevel(String roomId, String peerId, int volume) {
        Room room = rooms.get(roomId);
        Peer peer = room == null ? null : room.peers.get(peerId);
        if (peer == null) {
            return;
        }
        peer.audioLevel = volume;
        Peer loudest = null;
        for (Peer other : room.peers.values()) {
            if (other.joined && producer(other, "audio") != null && other.audioLevel >= SPEAKING_THRESHOLD
                    && (loudest == null || other.audioLevel > loudest.audioLevel)) {
                loudest = other;
            }
        }
        JSONObject data = loudest == null ? object("peerId", JSONObject.NULL) : object("peerId", loudest.id, "volume", loudest.audioLevel);
        for (Peer other : room.peers.values()) {
            if (other.joined) {
                other.connection.send(message("notification", 0, "activeSpeaker", data));
            }
        }
    }

    /** The ids of the peers that have joined the room. */
    public synchronized List<String> joinedPeers(String roomId) {
        List<String> ids = new ArrayList<>();
        Room room = rooms.get(roomId);
        for (Peer peer : room == null ? new ArrayList<Peer>() : room.peers.values()) {
            if (peer.joined) {
                ids.add(peer.id);
            }
        }
        return ids;
    }

    /** Whether the consumer is paused, or null when the room has no such consumer. */
    public synchronized Boolean consumerPaused(String consumerId) {
        for (Peer peer : connections.values()) {
            Consumer consumer = peer.consumers.get(consumerId);
            if (consumer != null) {
                return consumer.paused;
            }
        }
        return null;
    }

    /** Answers a peer's request from the room's state. */
    public synchronized JSONObject request(Connection connection, String method, JSONObject data) throws RoomError {
        Peer peer = connections.get(connection);
        if (peer == null) {
            throw new RoomError(408, "not connected");
        }
        try {
            switch (method) {
                case "getRouterRtpCapabilities":
                    return new JSONObject(routerRtpCapabilities.toString());
                case "createWebRtcTransport":
                    return createTransport(peer, data.optBoolean("forceTcp"), data.optBoolean("produce"));
                case "connectWebRtcTransport":
                    // Unlike a real WebRTC server, which would start the DTLS handshake with the
                    // given dtlsParameters, this stub only checks that the transport id is one of
                    // the peer's and that dtlsParameters is present; the parameters themselves are
                    // never read or used.
                    if (!peer.transports.containsKey(data.optString("transportId")) || !data.has("dtlsParameters")) {
                        throw new RoomError(404, "no such transport");
                    }
                    return new JSONObject();
                case "join":
                    return join(peer, data);
                case "produce":
                    return produce(peer, data);
                case "closeProducer": {
                    Producer producer = peer.producers.get(data.optString("producerId"));
                    if (producer == null) {
                        throw new RoomError(404, "no such producer");
                    }
                    closeProducer(producer, true);
                    return new JSONObject();
                }
                case "pauseConsumer":
                case "resumeConsumer":
                    ownConsumer(peer, data).paused = method.equals("pauseConsumer");
                    return new JSONObject();
                case "closeConsumer":
                    closeConsumer(ownConsumer(peer, data));
                    return new JSONObject();
                case "consumer":
                    return subscribe(peer, data.getJSONArray("consumers"));
                default:
                    throw new RoomError(405, "unknown method " + method);
            }
        } catch (JSONException e) {
            throw new RoomError(400, e.getMessage());
        }
    }

    /** A peer's answer to a request the room sent it. */
    public synchronized void answer(Connection connection, String requestId, int code, String reason) {
        Consumer consumer;
        try {
            consumer = pendingConsumers.remove(Long.parseLong(requestId));
        } catch (NumberFormatException e) {
            return;
        }
        if (consumer == null || connections.get(connection) != consumer.peer) {
            return;
        }
        if (code == OK) {
            consumer.accepted = true;
        } else {
            consumer.peer.consumers.remove(consumer.id);
            consumer.producer.consumers.remove(consumer);
        }
    }

    private JSONObject createTransport(Peer peer, boolean forceTcp, boolean produce) throws JSONException {
        String id = UUID.randomUUID().toString();
        peer.transports.put(id, produce);
        String address = InetAddress.getLoopbackAddress().getHostAddress();
        // A real WebRTC transport's DTLS fingerprint is the hash of its certificate, written as
        // colon-separated hex bytes, and its ICE candidate is a socket that listens on that port.
        // Here the fingerprint value is a random UUID, and the port is only a counter: nothing in
        // this class opens a socket on it. Every candidate also gets the same fixed priority, and
        // the usernameFragment is just the first eight characters of the transport id.
        return new JSONObject().put("id", id)
                .put("iceParameters", new JSONObject().put("usernameFragment", id.substring(0, 8))
                        .put("password", UUID.randomUUID().toString()).put("iceLite", true))
                .put("iceCandidates", new JSONArray().put(new JSONObject().put("foundation", "host").put("ip", address)
                        .put("port", nextPort++).put("priority", 1076302079).put("protocol", forceTcp ? "tcp" : "udp").put("type", "host")))
                .put("dtlsParameters", new JSONObject().put("role", "auto").put("fingerprints", new JSONArray()
                        .put(new JSONObject().put("algorithm", "sha-256").put("value", UUID.randomUUID().toString()))));
    }

    private JSONObject join(Peer peer, JSONObject data) throws RoomError, JSONException {
        if (peer.token == null || peer.token.isEmpty()) {
            throw new RoomError(403, "no token");
        }
        if (peer.joined) {
            throw new RoomError(409, "already joined");
        }
        peer.displayName = data.optString("displayName");
        peer.device = data.optString("device");
        peer.rtpCapabilities = data.getJSONObject("rtpCapabilities");
        JSONArray others = new JSONArray();
        for (Peer other : peer.room.peers.values()) {
            if (other.joined) {
                others.put(object("id", other.id, "displayName", other.displayName, "device", other.device, "stream",
                        object("audio", producer(other, "audio") != null, "video", producer(other, "video") != null,
                                "share", producer(other, "share") != null)));
            }
        }
        peer.joined = true;
        notifyOthers(peer, "newPeer", object("id", peer.id, "displayName", peer.displayName, "device", peer.device));
        return new JSONObject().put("peers", others);
    }

    private JSONObject produce(Peer peer, JSONObject data) throws RoomError, JSONException {
        if (!peer.joined) {
            throw new RoomError(403, "not joined");
        }
        if (!Boolean.TRUE.equals(peer.transports.get(data.optString("transportId")))) {
            throw new RoomError(404, "no such send transport");
        }
        String kind = data.getString("kind");
        JSONObject appData = data.optJSONObject("appData");
        Producer producer = new Producer(peer, kind, data.getJSONObject("rtpParameters"), appData == null ? new JSONObject() : appData);
        peer.producers.put(producer.id, producer);
        notifyOthers(peer, "newProducer", object("peerId", peer.id, "type", producer.type, "displayName", peer.displayName));
        return new JSONObject().put("id", producer.id);
    }

    private JSONObject subscribe(Peer peer, JSONArray wanted) throws RoomError, JSONException {
        if (!peer.joined || !peer.transports.containsValue(false)) {
            throw new RoomError(403, "not joined with a receive transport");
        }
        for (int i = 0; i < wanted.length(); i++) {
            JSONObject item = wanted.getJSONObject(i);
            Peer other = peer.room.peers.get(item.optString("peerId"));
            Producer producer = other == null ? null : producer(other, item.optString("type"));
            if (producer == null) {
                throw new RoomError(404, "no " + item.optString("type") + " from " + item.optString("peerId"));
            }
            if (!canConsume(peer, producer)) {
                throw new RoomError(406, "cannot consume " + producer.kind);
            }
            Consumer consumer = new Consumer(peer, producer);
            peer.consumers.put(consumer.id, consumer);
            producer.consumers.add(consumer);
            JSONObject rtpParameters = new JSONObject(producer.rtpParameters.toString())
                    .put("encodings", new JSONArray().put(new JSONObject().put("ssrc", (long) (Math.random() * 0xFFFFFFFFL))));
            long requestId = nextRequestId++;
            pendingConsumers.put(requestId, consumer);
            peer.connection.send(message("request", requestId, "newConsumer", new JSONObject().put("peerId", other.id)
                    .put("producerId", producer.id).put("id", consumer.id).put("kind", producer.kind).put("type", producer.type)
                    .put("rtpParameters", rtpParameters).put("appData", producer.appData).put("producerPaused", false)));
        }
        return new JSONObject();
    }

    private boolean canConsume(Peer peer, Producer producer) {
        JSONArray codecs = peer.rtpCapabilities.optJSONArray("codecs");
        String mimeType = producer.rtpParameters.optJSONArray("codecs").optJSONObject(0).optString("mimeType");
        for (int i = 0; codecs != null && i < codecs.length(); i++) {
            if (mimeType.equalsIgnoreCase(codecs.optJSONObject(i).optString("mimeType"))) {
                return true;
            }
        }
        return false;
    }

    private void closeProducer(Producer producer, boolean tellOthers) {
        producer.peer.producers.remove(producer.id);
        for (Consumer consumer : new ArrayList<>(producer.consumers)) {
            closeConsumer(consumer);
        }
        if (tellOthers) {
            notifyOthers(producer.peer, "producerClosed", object("peerId", producer.peer.id, "type", producer.type));
        }
    }

    private void closeConsumer(Consumer consumer) {
        consumer.peer.consumers.remove(consumer.id);
        consumer.producer.consumers.remove(consumer);
        for (Iterator<Consumer> it = pendingConsumers.values().iterator(); it.hasNext(); ) {
            if (it.next() == consumer) {
                it.remove();
            }
        }
        consumer.peer.connection.send(message("notification", 0, "consumerClosed", object("consumerId", consumer.id)));
    }

    private Consumer ownConsumer(Peer peer, JSONObject data) throws RoomError {
        Consumer consumer = peer.consumers.get(data.optString("consumerId"));
        if (consumer == null) {
            throw new RoomError(404, "no such consumer");
        }
        return consumer;
    }

    private static Producer producer(Peer peer, String type) {
        for (Producer producer : peer.producers.values()) {
            if (producer.type.equals(type)) {
                return producer;
            }
        }
        return null;
    }

    private void notifyOthers(Peer peer, String method, JSONObject data) {
        for (Peer other : peer.room.peers.values()) {
            if (other != peer && other.joined) {
                other.connection.send(message("notification", 0, method, data));
            }
        }
    }

    private static JSONObject message(String kind, long id, String method, JSONObject data) {
        return object(kind, true, "id", id, "method", method, "data", data);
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
