/*
 * Pairs each channel's id, by which the system identifies the channel, with the name users see in
 * the system settings.
 */
package com.elnoren.mobile.common;

/**
 * The app's notification channels; the application creates them at its start.
 */
public enum NotificationChannelInfo {
    CHANNEL_VOICE_CALL("voice_call", "语音通话");

    private final String channelId;
    private final String channelName;

    NotificationChannelInfo(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
