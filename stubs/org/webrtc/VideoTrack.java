/*
 * Stand-in for WebRTC's video track: a MediaStreamTrack of kind "video" that keeps the sinks (renderers)
 * attached to it.
 */
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoTrack extends MediaStreamTrack {

    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    public VideoTrack(String id) {
        super(id, "video");
    }

    public void addSink(VideoSink sink) {
        // A null sink is ignored here; WebRTC's track throws IllegalArgumentException.
        if (sink != null) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public Set<VideoSink> getSinks() {
        return sinks;
    }
}
