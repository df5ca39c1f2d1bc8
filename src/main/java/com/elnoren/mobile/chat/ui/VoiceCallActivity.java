/*
 * Rebuilds its whole view from the manager in showState(), at creation and on every state or
 * contact event. Duration and tip events update their own views directly. Events arrive on the
 * main thread through EventBus, registered in onCreate() and unregistered in onDestroy(). Button
 * taps go straight to the manager, and its state changes come back as events instead of being
 * applied here.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.CallManager.CallingState;
import com.elnoren.mobile.chat.manager.VoiceCallManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.app.base.activity.BaseActivity;
import lib.app.mobile.chat.event.CallDurationEvent;
import lib.app.mobile.chat.event.CallStateChangedEvent;
import lib.app.mobile.chat.event.CallTipEvent;
import lib.app.mobile.chat.event.ContactLoadedEvent;

/**
 * The screen of the voice call under way (VoiceCallManager): the peer, the call's state, its
 * duration and its tips, and the buttons to answer, refuse, hang up and mute. Leaving it during the
 * call shows the call's floating window; it closes when the call is over.
 */
public class VoiceCallActivity extends BaseActivity implements View.OnClickListener {

    public VoiceCallManager manager;
    public TextView nameView;
    public TextView stateView;
    public TextView durationView;
    public TextView tipView;
    public View answerButton;
    public View refuseButton;
    public View hangupButton;
    public TextView muteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = VoiceCallManager.getInstance();
        // With no call in the manager the screen closes before a layout is set or the bus is
        // registered.
        if (manager == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_call);
        nameView = findViewById(R.id.tv_call_name);
        stateView = findViewById(R.id.tv_call_state);
        durationView = findViewById(R.id.tv_call_duration);
        tipView = findViewById(R.id.tv_call_tip);
        answerButton = findViewById(R.id.btn_call_answer);
        refuseButton = findViewById(R.id.btn_call_refuse);
        hangupButton = findViewById(R.id.btn_call_hangup);
        muteButton = findViewById(R.id.btn_call_mute);
        answerButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        // back on the screen, the call's floating window goes; a ringing call keeps its invitation
        if (!manager.isCallee() || manager.isAnswered()) {
            manager.dismissFloatView();
        }
        EventBus.getDefault().register(this);
        // The first showState() fills the views before any event arrives.
        showState();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == answerButton) {
            manager.answerCall();
        } else if (v == refuseButton) {
            manager.refuseCall();
        } else if (v == hangupButton) {
            manager.hangupCall();
        } else if (v == muteButton) {
            manager.toggleMute();
        }
    }

    @Override
    public void onBackPressed() {
        // By enum order, CONNECTING, CONNECTED, ANSWERING and IN_CALL (ordinals 0 to 3) count as
        // live. DISCONNNECTED is 4, so leaving at that point shows no window, and neither does
        // leaving after a hang-up.
        if (!manager.isHungUpFlag() && manager.getCallingState().ordinal() <= CallingState.IN_CALL.ordinal()) {
            manager.showFloatView();
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallStateChanged(CallStateChangedEvent event) {
        showState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactLoaded(ContactLoadedEvent event) {
        showState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallDuration(CallDurationEvent event) {
        durationView.setText(event.getDuration());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallTip(CallTipEvent event) {
        // A resource id of 0 keeps the previous text but still applies the event's visibility.
        if (event.getResId() != 0) {
            tipView.setText(event.getResId());
        }
        tipView.setVisibility(event.getVisibility());
    }

    private void showState() {
        CallingState state = manager.getCallingState();
        // FINISH closes the screen and returns before any view is touched.
        if (state == CallingState.FINISH) {
            finish();
            return;
        }
        // Ringing means an incoming call that is neither answered nor hung up. It shows answer and
        // refuse in place of hang-up, and the incoming label in place of the state name.
        boolean ringing = manager.isCallee() && !manager.isAnswered() && !manager.isHungUpFlag();
        nameView.setText(manager.getDisplayName());
        // The state text is indexed by ordinal, so voice_call_states must list the states in enum
        // order with at least 13 entries, up to ERROR at 12; FINISH never gets here.
        stateView.setText(ringing ? getString(R.string.voice_call_incoming) : getResources().getStringArray(R.array.voice_call_states)[state.ordinal()]);
        answerButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        refuseButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        // Hang-up hides once the hung-up flag is set, so a second press is not offered.
        hangupButton.setVisibility(ringing || manager.isHungUpFlag() ? View.GONE : View.VISIBLE);
        muteButton.setVisibility(state == CallingState.IN_CALL ? View.VISIBLE : View.GONE);
        muteButton.setText(manager.isMicrophoneMuted() ? R.string.voice_call_unmute : R.string.voice_call_mute);
        // Duration stays visible in DISCONNNECTED so the final length remains on screen.
        durationView.setVisibility(state == CallingState.IN_CALL || state == CallingState.DISCONNNECTED ? View.VISIBLE : View.GONE);
    }
}
