/*
 * Keeps the state of one call for a call screen, and when the call ends it tears down the state
 * listener and the ringtone player. Pausing and resuming go straight to the IM SDK's call manager
 * and keep callPending in step. The shared CallStatusHolder flag is cleared on stop.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;

import lib.app.mobile.chat.helper.CallStatusHolder;

/**
 * A call of this device with one peer through the IM SDK's call manager: its peer and direction,
 * its state, its audio and its ringtone player. stopCall() ends what startCall() set up.
 */
public class CallManager {

    /** A call's states, as the call screen shows them. */
    public enum CallingState {
        CONNECTING, CONNECTED, ANSWERING, IN_CALL, DISCONNNECTED, BEREFUESD, REFUESD, OFFLINE, BUSY,
        NORESPONSE, TIMEOUT, CANCED, ERROR, FINISH
    }

    protected final Context context;
    protected final AudioManager audioManager;
    protected String username;
    protected boolean incomingCall;
    protected String callId;
    /**
     * Starts at CONNECTING, the first state, so a new manager reads as a call still being set up.
     */
    protected CallingState callingState = CallingState.CONNECTING;
    protected MediaPlayer mediaPlayer;
    protected EMCallStateChangeListener callStateListener;
    protected boolean callPending;
    /** Why the call failed, for its record; 0 when answering it failed. */
    protected int statusCode;

    public CallManager(Context context) {
        // The application context is kept so that a manager outliving a screen does not hold that
        // screen's activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void startCall() {
        // A started call is never on hold until pauseCall() sets the flag again.
        callPending = false;
    }

    /** Stops listening to the call's states and lets go of the ringtone player. */
    public void stopCall() {
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The player is nulled after release so that a second stopCall() skips it instead of
            // releasing it again.
            mediaPlayer = null;
        }
        // Clears the process-wide in-call flag even when no listener or player was ever set.
        CallStatusHolder.getInstance().inCall = false;
    }

    public boolean isCallee() {
        return incomingCall;
    }

    public CallingState getCallingState() {
        return callingState;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Holds the call: this side's voice stops going to the peer. */
    public void pauseCall() {
        EMClient.getInstance().callManager().pauseVoiceTransfer();
        callPending = true;
    }

    public void resumeCall() {
        EMClient.getInstance().callManager().resumeVoiceTransfer();
        callPending = false;
    }
}
