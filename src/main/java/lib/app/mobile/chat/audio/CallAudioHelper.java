/*
 * Static helpers for the device side of a call's audio: a looping vibration while ringing,
 * stopping it, then communication mode with the speaker off. Each step is skipped when its system
 * service is missing.
 */
package lib.app.mobile.chat.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import app.core.common.AppContext;

/**
 * The device's side of a call's sound: an incoming call vibrates while it rings, and once the call
 * is connected the audio is routed for talking.
 */
public class CallAudioHelper {

    private static final long[] RING_PATTERN = {0, 1000, 1000};

    public static void onRingStart() {
        Vibrator vibrator = (Vibrator) AppContext.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Repeat index 1 loops from the second entry: vibrate 1000 ms, pause 1000 ms, and
            // again until onRingStop cancels it.
            vibrator.vibrate(RING_PATTERN, 1);
        }
    }

    public static void onRingStop() {
        Vibrator vibrator = (Vibrator) AppContext.get().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /** Leaves the ringing settings: the call's voice goes through the earpiece. */
    public static void resetAudio() {
        AudioManager audioManager = (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    }
}
