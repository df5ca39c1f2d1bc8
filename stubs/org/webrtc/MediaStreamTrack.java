/*
 * Stand-in for WebRTC's media track (the media engine can't be had here): it keeps its id, kind and
 * enabled flag; no media flows through it.
 */
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private boolean disposed;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled && !disposed;
    }

    /**
     * A disposed track gives false here, where WebRTC's throws IllegalStateException.
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return !disposed;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
