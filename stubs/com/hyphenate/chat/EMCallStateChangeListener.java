/*
 * Stand-in for the IM SDK's call-state listener. The call manager tells each listener a call's
 * states through onCallStateChanged, and through onCallStateUpdate with the peer's name.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, VOICE_PAUSE, VOICE_RESUME,
        NETWORK_DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL
    }

    enum CallError {
        ERROR_NONE, REJECTED, ERROR_TRANSPORT, ERROR_UNAVAILABLE, ERROR_BUSY, ERROR_NORESPONSE
    }

    void onCallStateChanged(CallState callState, CallError error);

    default void onCallStateUpdate(String username, CallState callState, CallError error) {
    }
}
