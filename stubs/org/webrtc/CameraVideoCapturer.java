/*
 * Stand-in for WebRTC's camera capturer: only the callback that a camera switch reports to.
 */
package org.webrtc;

public interface CameraVideoCapturer {

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
