/*
 * Stand-in for WebRTC's audio track: a MediaStreamTrack of kind "audio".
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    public AudioTrack(String id) {
        super(id, "audio");
    }
}
