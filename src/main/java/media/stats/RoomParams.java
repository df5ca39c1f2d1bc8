/*
 * An immutable bundle of everything needed to enter one room: server, room and peer ids, a token,
 * a display name and two role flags. The flags are separate, so a peer may publish without
 * subscribing or subscribe without publishing. Nothing is checked here; null or empty values pass
 * straight through to whatever builds the room URL from these getters.
 */
package media.stats;

/**
 * Who joins which room, where, and with what roles: RtcEngine.joinRoom builds the room URL from it.
 */
public class RoomParams {
    private final String serverUrl;
    private final String roomId;
    private final String peerId;
    private final String token;
    private final String displayName;
    private final boolean publish;
    private final boolean subscribe;

    public RoomParams(String serverUrl, String roomId, String peerId, String token, String displayName,
                      boolean publish, boolean subscribe) {
        this.serverUrl = serverUrl;
        this.roomId = roomId;
        this.peerId = peerId;
        this.token = token;
        this.displayName = displayName;
        this.publish = publish;
        this.subscribe = subscribe;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getToken() {
        return token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean canPublish() {
        return publish;
    }

    public boolean canSubscribe() {
        return subscribe;
    }
}
