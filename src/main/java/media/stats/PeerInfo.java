/*
 * An immutable description of a remote peer: its id, display name, device string, and three flags
 * for audio, camera video and screen share. Nothing here changes after construction, so the flags
 * do not follow the peer's later publishing. A caller that needs current media must use a
 * separately updated record.
 */
package media.stats;

/**
 * A peer already in the room when we join, with the media it publishes.
 */
public class PeerInfo {
    private final String id;
    private final String displayName;
    private final String device;
    private final boolean audio;
    private final boolean video;
    private final boolean share;

    public PeerInfo(String id, String displayName, String device, boolean audio, boolean video, boolean share) {
        this.id = id;
        this.displayName = displayName;
        this.device = device;
        this.audio = audio;
        this.video = video;
        this.share = share;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDevice() {
        return device;
    }

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean hasShare() {
        return share;
    }
}
