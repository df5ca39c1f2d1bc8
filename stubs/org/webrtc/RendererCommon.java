/*
 * Stand-in for WebRTC's renderer constants: the scaling types and the renderer's event callbacks.
 */
package org.webrtc;

public class RendererCommon {

    public enum ScalingType {SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED}

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
