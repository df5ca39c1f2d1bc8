/*
 * Describes one change to a peer of the room: who it is and which kind of change, all fixed at
 * construction. Only optPeerId can be set later, for events caused by another peer. It stays null
 * otherwise, and toString then prints it as "null", which helps when reading logs of ordinary
 * joins and leaves.
 */
package media.stats;

/**
 * What happened to a peer of the room: its state is "Join", "Leave", "PublishAudio",
 * "UnPublishVideoCamera" and the like, or "repeatLogin" / "beKickedOut" with the peer who caused it.
 */
public class RoomEvent {
    private final String peerId;
    private final String displayName;
    private final String state;
    private String optPeerId;

    public RoomEvent(String peerId, String displayName, String state) {
        this.peerId = peerId;
        this.displayName = displayName;
        this.state = state;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getState() {
        return state;
    }

    public String getOptPeerId() {
        return optPeerId;
    }

    public void setOptPeerId(String optPeerId) {
        this.optPeerId = optPeerId;
    }

    @Override
    public String toString() {
        return "RoomEvent{peerId=" + peerId + ", displayName=" + displayName + ", state=" + state + ", optPeerId=" + optPeerId + "}";
    }
}
