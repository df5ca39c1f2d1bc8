/*
 * Receives WebRTC's result of a camera switch toward one requested facing, and updates the engine
 * or reports the failure.
 */
package rtc.engine;

import com.rkcloud.rtcengine.constants.RKCloudRTCEngineCamera;

import org.webrtc.CameraVideoCapturer;

import rtc.engine.core.error.ErrorMessages;
import rtc.engine.core.util.Logger2;

/**
 * The end of a camera switch: on success the engine takes the new camera as its own, on failure
 * the listener hears error 516, as when the track is rebuilt instead.
 */
public class CameraSwitchCallback implements CameraVideoCapturer.CameraSwitchHandler {
    private final RtcEngine engine;
    private final RKCloudRTCEngineCamera camera;

    public CameraSwitchCallback(RtcEngine engine, RKCloudRTCEngineCamera camera) {
        this.engine = engine;
        this.camera = camera;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // Locks on the engine while cameraDeviceName is written. cameraDevices must hold a
        // non-empty list for camera, and the first name in that list becomes the current device.
        synchronized (engine) {
            Logger2.debug(engine.logTag, "changeCamera--switch done, isFrontCamera: " + isFrontCamera);
            engine.cameraDeviceName = engine.cameraDevices.get(camera).get(0);
        }
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        Logger2.error(engine.logTag, "changeCamera--switch exception, info: " + errorDescription);
        // Read once into a local so the posted lambda uses the listener the null check saw, even
        // if engine.listener changes first; mainHandler delivers the error.
        RtcEngineListener listener = engine.listener;
        if (listener != null) {
            engine.mainHandler.post(() -> listener.onError(516, ErrorMessages.getMessage(516)));
        }
    }
}
