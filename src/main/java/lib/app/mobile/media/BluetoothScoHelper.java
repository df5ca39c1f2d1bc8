/*
 * Static helpers over the system AudioManager and the default Bluetooth adapter that check for a
 * connected headset, start the voice link and read back whether it is on.
 */
package lib.app.mobile.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import app.core.common.AppContext;

/**
 * A Bluetooth headset's voice link (SCO) for calls.
 */
public class BluetoothScoHelper {

    private static AudioManager audioManager() {
        return (AudioManager) AppContext.get().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * False on devices without a Bluetooth adapter, because getDefaultAdapter then returns null.
     */
    public static boolean isHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /** Routes the call's sound to the headset. */
    public static void startSco() {
        AudioManager audioManager = audioManager();
        // Sets the call mode, asks for SCO, then turns SCO routing on; isScoOn reports the last of
        // these.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    public static boolean isScoOn() {
        return audioManager().isBluetoothScoOn();
    }
}
