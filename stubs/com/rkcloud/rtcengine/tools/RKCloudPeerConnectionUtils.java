/*
 * Stand-in for the conference SDK's capture helper (its members keep the SDK's short names): it hands
 * out the microphone, camera and screen tracks of the media stand-in, keeps which camera and
 * resolution are chosen and which captures are open, and switches between the front and the back
 * camera that Android's camera service lists. No media is captured.
 */
package com.rkcloud.rtcengine.tools;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.rkcloud.rtcengine.constants.RKCloudRTCEngineResolution;

import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.VideoTrack;

public class RKCloudPeerConnectionUtils {

    private static final EglBase.Context EGL_CONTEXT = new EglBase.Context() {
    };

    private final Context context;
    private String cameraName;
    private RKCloudRTCEngineResolution resolution = RKCloudRTCEngineResolution.R240P;
    public boolean audioCapturing;
    public boolean cameraCapturing;
    public boolean deskCapturing;

    private RKCloudPeerConnectionUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A helper for one engine. */
    public static RKCloudPeerConnectionUtils f(Context context) {
        return new RKCloudPeerConnectionUtils(context);
    }

    /** The EGL context the renderers share. */
    public static EglBase.Context e() {
        return EGL_CONTEXT;
    }

    /** Chooses the camera that the next camera track captures from. */
    public synchronized void a(String cameraName) {
        this.cameraName = cameraName;
    }

    public synchronized void a(RKCloudRTCEngineResolution resolution) {
        this.resolution = resolution;
    }

    /** The microphone track. */
    public synchronized AudioTrack a(Context context, String id) {
        audioCapturing = true;
        return new AudioTrack(id);
    }

    /** The camera track, from the chosen camera. */
    public synchronized VideoTrack b(Context context, String id) {
        cameraCapturing = true;
        return new VideoTrack(id + "-" + cameraName + "-" + resolution);
    }

    /** The screen track, from the screen-capture permission's result. */
    public synchronized VideoTrack a(Intent mediaProjectionData, RKCloudRTCEngineResolution resolution) {
        deskCapturing = true;
        return new VideoTrack("desk-" + resolution);
    }

    /** Switches the open camera capture to the camera that faces the other way. */
    public void a(CameraVideoCapturer.CameraSwitchHandler handler) {
        String other = null;
        boolean front = false;
        synchronized (this) {
            if (cameraCapturing && cameraName != null) {
                try {
                    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    Integer facing = manager.getCameraCharacteristics(cameraName).get(CameraCharacteristics.LENS_FACING);
                    for (String id : manager.getCameraIdList()) {
                        Integer otherFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                        if (other == null && otherFacing != null && !otherFacing.equals(facing)) {
                            other = id;
                            front = otherFacing == CameraCharacteristics.LENS_FACING_FRONT;
                        }
                    }
                } catch (CameraAccessException | IllegalArgumentException e) {
                    other = null;
                }
            }
            if (other != null) {
                cameraName = other;
            }
        }
        if (other == null) {
            handler.onCameraSwitchError("no open camera capture with a camera facing the other way");
        } else {
            handler.onCameraSwitchDone(front);
        }
    }

    /** Closes the microphone capture. */
    public synchronized void a() {
        audioCapturing = false;
    }

    /** Closes the camera capture. */
    public synchronized void b() {
        cameraCapturing = false;
    }

    /** Closes the screen capture. */
    public synchronized void c() {
        deskCapturing = false;
    }

    /** Releases everything. */
    public synchronized void d() {
        audioCapturing = false;
        cameraCapturing = false;
        deskCapturing = false;
        cameraName = null;
    }
}
