/*
 * Stand-in for the conference SDK's audio routes (earpiece, loudspeaker, Bluetooth headset).
 */
package com.rkcloud.rtcengine.constants;

public enum RKCloudRTCEngineAudio {PHONE, SPEAKER, BLUETOOTH}
