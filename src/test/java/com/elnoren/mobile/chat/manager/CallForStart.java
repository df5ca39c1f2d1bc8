/*
 * A Runnable for Start's -Drun that leaves a voice call in progress, so that the call screen built
 * afterwards opens on it. It drives the SDK's call manager for the peer's side and
 * VoiceCallManager for ours. An incoming call is put into the SDK before prepareCall, the call
 * starts only once the contact is known, and the peer's answer comes after about a second of
 * idling.
 */
package com.elnoren.mobile.chat.manager;

import android.os.Looper;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;

import org.robolectric.RuntimeEnvironment;

import static com.elnoren.mobile.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the runner (-Drun=com.elnoren.mobile.chat.manager.CallForStart): puts a voice call with the
 * peer -Dcall.peer (1003 by default) under way before the call screen starts. -Dcall.act=incoming
 * has the peer call in, answer has the peer answer the call dialled, and dial leaves it ringing.
 */
public class CallForStart implements Runnable {

    @Override
    public void run() {
        String peer = System.getProperty("call.peer", "1003");
        String act = System.getProperty("call.act", "dial");
        EMCallManager sdk = EMClient.getInstance().callManager();
        boolean incoming = act.equals("incoming");
        if (incoming) {
            // Must precede prepareCall with incoming set, so the SDK already holds the call to be
            // taken.
            sdk.remoteCall(peer);
        }
        VoiceCallManager manager = VoiceCallManager.obtain(RuntimeEnvironment.getApplication());
        manager.prepareCall(peer, incoming, null);
        try {
            // startCall waits until prepareCall has the contact; waitFor fails after five seconds.
            waitFor(() -> manager.getContactPerson() != null);
            manager.startCall();
            // 20 rounds of 50 ms, one second in all, let the started call settle before the peer
            // answers.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // run cannot throw checked exceptions, so any failure is wrapped, and the Start test
            // then ends with it.
            throw new IllegalStateException(e);
        }
        if (act.equals("answer")) {
            sdk.remoteAnswer();
        }
    }
}
