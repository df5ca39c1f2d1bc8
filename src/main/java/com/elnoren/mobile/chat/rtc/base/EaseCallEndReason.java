/*
 * Hanging up is the single reason an ended call can report.
 */
package com.elnoren.mobile.chat.rtc.base;

/**
 * Why an RTC call ended.
 */
public enum EaseCallEndReason {
    HANGUP
}
