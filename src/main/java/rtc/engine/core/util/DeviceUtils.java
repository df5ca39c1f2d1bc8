/*
 * Static helpers with no state of their own. The camera methods ask the system CameraManager each
 * time they are called and return fresh collections. The number methods scale raw measures onto 0
 * to 100 for volumes and scores.
 */
package rtc.engine.core.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.rkcloud.rtcengine.constants.RKCloudRTCEngineCamera;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The device's cameras, and the scales the engine measures on: volumes and media scores out of 100.
 */
public class DeviceUtils {

    /** The names of the device's cameras, as the camera service lists them. */
    public static String[] getDeviceNames(Context context) {
        try {
            return cameraManager(context).getCameraIdList();
        } catch (CameraAccessException e) {
            // Callers see a device with no cameras instead of an exception when the camera service
            // can't be reached.
            return new String[0];
        }
    }

    /** The device's cameras by facing; a facing with no camera has no entry. */
    public static HashMap<RKCloudRTCEngineCamera, ArrayList<String>> getCameraDevices(Context context) {
        HashMap<RKCloudRTCEngineCamera, ArrayList<String>> devices = new HashMap<>();
        CameraManager manager = cameraManager(context);
        for (String name : getDeviceNames(context)) {
            Integer facing;
            try {
                facing = manager.getCameraCharacteristics(name).get(CameraCharacteristics.LENS_FACING);
            } catch (CameraAccessException e) {
                // A camera whose characteristics can't be read is left out instead of failing the
                // whole map.
                continue;
            }
            // Only front and back lenses map to a facing; external lenses and an unknown facing
            // are skipped. Names keep the order of getCameraIdList, so index 0 of a list is the
            // first listed camera of that facing.
            RKCloudRTCEngineCamera camera = facing == null ? null : facing == CameraCharacteristics.LENS_FACING_FRONT
                    ? RKCloudRTCEngineCamera.FRONT : facing == CameraCharacteristics.LENS_FACING_BACK ? RKCloudRTCEngineCamera.BACK : null;
            if (camera != null) {
                if (!devices.containsKey(camera)) {
                    devices.put(camera, new ArrayList<String>());
                }
                devices.get(camera).add(name);
            }
        }
        return devices;
    }

    /** A room's audio level in dBov (-127 silence to 0 loudest) as a volume from 0 to 100. */
    public static int convertVolume(int volume) {
        int level = Math.max(-127, Math.min(0, volume));
        // Clamps to -127..0, then scales linearly: -127 gives 0, 0 gives 100, and -64 gives
        // 6300/127 = 49.6, rounded to 50.
        return Math.round((level + 127) * 100f / 127);
    }

    /** 100 for nothing of a measure where less is better, falling evenly to 0 at the limit and past it. */
    public static double scoreByLimit(double value, int limit) {
        // With limit 100: value 30 gives 70, value 150 is held at 0, and a negative value is held
        // at 100.
        return 100 * Math.max(0, Math.min(1, 1 - value / limit));
    }

    /** 100 for a measure that reaches its target, and the share of the target below it. */
    public static double scoreByTarget(double value, int target) {
        // With target 30: value 15 gives 50, and value 45 is held at 100.
        return 100 * Math.max(0, Math.min(1, value / target));
    }

    private static CameraManager cameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
