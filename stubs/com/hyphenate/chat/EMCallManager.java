/*
 * Stand-in for the IM SDK's call manager, whose calls go through the SDK's cloud. This one works in
 * process, one call at a time: a call goes through its states (CONNECTING, then CONNECTED while it
 * rings, ACCEPTED once answered, DISCONNECTED with the error that ended it) and tells each listener.
 * A peer listed as offline in stubs/im-cloud.json doesn't ring: the push provider is told instead,
 * or the call ends as unavailable. The peer is on another device: remoteCall, remoteAnswer,
 * remoteEnd and networkChanged stand for what it and the network do.
 */
package com.hyphenate.chat;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** Told when a call goes to a peer who is offline, so that the peer can be reached by push. */
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    private final EMCallOptions callOptions = new EMCallOptions();
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    final Set<String> offlineUsers = new HashSet<>();
    private EMCallPushProvider pushProvider;

    /** The peer of the call under way; null when there is none. */
    private String peer;
    private boolean incoming;
    private boolean accepted;
    String callSessionId;

    public EMCallOptions getCallOptions() {
        return callOptions;
    }

    public void setPushProvider(EMCallPushProvider provider) {
        pushProvider = provider;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void makeVoiceCall(String username) throws EMServiceNotReadyException {
        if (username == null || username.isEmpty()) {
            throw new EMServiceNotReadyException("no one to call");
        }
        if (peer != null) {
            throw new EMServiceNotReadyException("a call with " + peer + " is under way");
        }
        begin(username, false);
        tell(CallState.CONNECTING, CallError.ERROR_NONE);
        if (!offlineUsers.contains(username)) {
            tell(CallState.CONNECTED, CallError.ERROR_NONE);
        } else if (callOptions.isSendPushIfOffline() && pushProvider != null) {
            pushProvider.onRemoteOffline(username);
        } else {
            end(CallError.ERROR_UNAVAILABLE);
        }
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        ringing();
        accepted = true;
        tell(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public synchronized void rejectCall() throws EMNoActiveCallException {
        ringing();
        end(CallError.REJECTED);
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (peer == null) {
            throw new EMNoActiveCallException("no call under way");
        }
        end(CallError.ERROR_NONE);
    }

    /** Stops sending this side's voice while the call is held. */
    public synchronized void pauseVoiceTransfer() {
        if (peer != null) {
            tell(CallState.VOICE_PAUSE, CallError.ERROR_NONE);
        }
    }

    public synchronized void resumeVoiceTransfer() {
        if (peer != null) {
            tell(CallState.VOICE_RESUME, CallError.ERROR_NONE);
        }
    }

    /** The peer calls this client; false when a call is already under way (the peer hears busy). */
    public synchronized boolean remoteCall(String from) {
        if (peer != null) {
            return false;
        }
        begin(from, true);
        tell(CallState.CONNECTED, CallError.ERROR_NONE);
        return true;
    }

    /** The peer answers this client's call. */
    public synchronized void remoteAnswer() {
        if (peer != null && !incoming && !accepted) {
            accepted = true;
            tell(CallState.ACCEPTED, CallError.ERROR_NONE);
        }
    }

    /** The peer's side ends the call: hung up (ERROR_NONE), refused, busy, no answer, a lost link. */
    public synchronized void remoteEnd(CallError error) {
        if (peer != null) {
            end(error);
        }
    }

    /** The network under the call goes down, gets unstable or comes back. */
    public synchronized void networkChanged(CallState state) {
        if (peer != null) {
            tell(state, CallError.ERROR_NONE);
        }
    }

    private void ringing() throws EMNoActiveCallException {
        if (peer == null || !incoming || accepted) {
            throw new EMNoActiveCallException("no incoming call is ringing");
        }
    }

    private void begin(String username, boolean isIncoming) {
        peer = username;
        incoming = isIncoming;
        accepted = false;
        callSessionId = UUID.randomUUID().toString();
    }

    private void end(CallError error) {
        tell(CallState.DISCONNECTED, error);
        peer = null;
    }

    /**
     * In this stub, listeners hear each state at once, on the caller's thread and under this
     * manager's lock, before the calling method returns. In the SDK these states come later from
     * its own threads as the cloud reports them.
     */
    private void tell(CallState state, CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
            listener.onCallStateUpdate(peer, state, error);
        }
    }
}
