/*
 * Stand-in for WebRTC's frame sink: what a video track hands its frames to (no frames exist here).
 */
package org.webrtc;

/**
 * WebRTC's VideoSink declares onFrame; this one declares nothing.
 */
public interface VideoSink {
}
