/*
 * Shows a voice call's running duration in a small centred text view. The view listens on the
 * default EventBus only while it is attached to a window, and each CallDurationEvent replaces its
 * text. Until the first event arrives, it shows the string set in the constructor.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.app.mobile.chat.event.CallDurationEvent;

/**
 * The floating window of a voice call while its screen is away: it shows the call's duration, and
 * a tap brings the screen back.
 */
public class FloatVoiceCallView extends TextView {

    public FloatVoiceCallView(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.float_voice_call_padding);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.float_voice_call_background);
        setTextColor(getResources().getColor(R.color.voice_call_text));
        setText(R.string.voice_call_float);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus keeps a reference to every registered subscriber, so registering here and
        // unregistering on detach stops the bus from holding a view that is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallDuration(CallDurationEvent event) {
        setText(event.getDuration());
    }
}
