/*
 * A mutable record for one peer. The id and display name are fixed, while the three state strings
 * and three consumer ids change through setters as the peer's media changes. Each media kind has
 * its own pair of fields, so audio, camera and share are updated independently. All six start as
 * null. Nothing here checks or locks the values; LessonMemberFragment reads these objects while
 * holding the engine's lock.
 */
package media.stats;

/**
 * A remote peer as the engine follows it: for audio, camera and share, the state and the id of our
 * consumer (null until one is made).
 */
public class PeerState {
    private final String peerId;
    private final String displayName;
    private String audioState;
    private String videoState;
    private String shareState;
    /**
     * Null means no consumer exists yet for this peer's audio; a non-null value names the one
     * consumer held for it. The video and share ids work the same way.
     */
    private String audioConsumerId;
    private String videoConsumerId;
    private String shareConsumerId;

    public PeerState(String peerId, String displayName) {
        this.peerId = peerId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAudioState() {
        return audioState;
    }

    public void setAudioState(String audioState) {
        this.audioState = audioState;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public String getAudioConsumerId() {
        return audioConsumerId;
    }

    public void setAudioConsumerId(String audioConsumerId) {
        this.audioConsumerId = audioConsumerId;
    }

    public String getVideoConsumerId() {
        return videoConsumerId;
    }

    public void setVideoConsumerId(String videoConsumerId) {
        this.videoConsumerId = videoConsumerId;
    }

    public String getShareConsumerId() {
        return shareConsumerId;
    }

    public void setShareConsumerId(String shareConsumerId) {
        this.shareConsumerId = shareConsumerId;
    }
}
