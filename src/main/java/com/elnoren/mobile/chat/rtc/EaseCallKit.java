/*
 * Holds the state of the one call in progress in a process-wide singleton. startSingleCall() fills
 * the call's id, kind, peer and caller device, and endCall() clears the id, peer and invitation.
 * The listener list lives independently of both.
 */
package com.elnoren.mobile.chat.rtc;

import com.elnoren.mobile.chat.rtc.base.EaseCallType;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.app.mobile.chat.rtc.callback.EaseCallListener;
import lib.app.mobile.chat.rtc.command.CallInviteInfo;

/**
 * The call kit of RTC calls: the call under way (its id, kind and peer, the caller's device and the
 * invitation this device received) and the app's listeners. A call's id lasts until endCall().
 */
public class EaseCallKit {

    public enum EaseCallError {
        PROCESS_ERROR, RTC_ERROR
    }

    /** This device's id in the calls' signalling. */
    public static String deviceId = "android_" + UUID.randomUUID();

    private static EaseCallKit instance;

    /**
     * This is a copy-on-write list, so walking getListeners() sees a stable snapshot even while
     * listeners are added or removed.
     */
    private final List<EaseCallListener> listeners = new CopyOnWriteArrayList<>();
    private String callId;
    private EaseCallType callType;
    private String peer;
    private String callerDevId;
    /** The invitation to the call when this device is called; nothing in the app receives one. */
    private CallInviteInfo inviteInfo;

    public static synchronized EaseCallKit getInstance() {
        if (instance == null) {
            instance = new EaseCallKit();
        }
        return instance;
    }

    public void addListener(EaseCallListener listener) {
        // Adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EaseCallListener listener) {
        listeners.remove(listener);
    }

    public List<EaseCallListener> getListeners() {
        return listeners;
    }

    /** Begins a call of this device to the user, under a new call id. */
    public void startSingleCall(EaseCallType type, String user, JSONObject ext) {
        callId = UUID.randomUUID().toString();
        callType = type;
        peer = user;
        // This device places the call, so the caller device is its own id.
        callerDevId = deviceId;
        inviteInfo = null;
    }

    public void endCall() {
        // Kind and caller device are not cleared, so their getters still return the last call's
        // values after the call ends.
        callId = null;
        peer = null;
        inviteInfo = null;
    }

    public CallInviteInfo getInviteInfo() {
        return inviteInfo;
    }

    public String getCallId() {
        return callId;
    }

    public EaseCallType getCallType() {
        return callType;
    }

    public String getPeer() {
        return peer;
    }

    public String getCallerDevId() {
        return callerDevId;
    }
}
