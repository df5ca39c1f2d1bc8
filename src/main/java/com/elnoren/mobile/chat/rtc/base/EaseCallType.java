/*
 * Maps call kinds to integer codes and back.
 */
package com.elnoren.mobile.chat.rtc.base;

/**
 * The kinds of RTC call, by their codes.
 */
public enum EaseCallType {
    SINGLE_VOICE_CALL(0), SINGLE_VIDEO_CALL(1);

    public final int code;

    EaseCallType(int code) {
        this.code = code;
    }

    /** The kind with this code; a voice call for an unknown one. */
    public static EaseCallType getfrom(int code) {
        // Only code 1 yields video; 0, -1 or 7 all yield a voice call.
        return code == SINGLE_VIDEO_CALL.code ? SINGLE_VIDEO_CALL : SINGLE_VOICE_CALL;
    }
}
