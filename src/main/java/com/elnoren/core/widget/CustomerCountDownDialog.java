/*
 * Adds to CustomerDialog a positive button whose label shows the seconds left. setCountDownButton
 * must be called before show, because onStart schedules ticks only once buttonText is set. Each
 * tick relabels the button through setPositiveButton and reposts itself on the main looper until
 * time runs out. onStop removes any pending tick.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.R;

/**
 * The confirm dialog with a button that counts down: once shown, the seconds left go down by the
 * step beside the button's text, and the dialog closes by itself when they run out.
 */
public class CustomerCountDownDialog extends CustomerDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String buttonText;
    private DialogInterface.OnClickListener buttonListener;
    private int secondsLeft;
    private int stepSeconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: 10 seconds with step 3 shows 10, 7, 4 and 1. The next tick reaches -2 and
            // dismisses, about 12 s after start.
            secondsLeft -= stepSeconds;
            if (secondsLeft <= 0) {
                dismiss();
            } else {
                showSecondsLeft();
                handler.postDelayed(tick, stepSeconds * 1000L);
            }
        }
    };

    public CustomerCountDownDialog(Context context) {
        super(context);
    }

    public CustomerCountDownDialog setCountDownButton(int resId, DialogInterface.OnClickListener listener, int seconds, int step) {
        buttonText = getContext().getString(resId);
        buttonListener = listener;
        secondsLeft = seconds;
        stepSeconds = step;
        showSecondsLeft();
        return this;
    }

    private void showSecondsLeft() {
        setPositiveButton(getContext().getString(R.string.count_down_button, buttonText, secondsLeft), buttonListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (buttonText != null) {
            handler.postDelayed(tick, stepSeconds * 1000L);
        }
    }

    @Override
    protected void onStop() {
        // Stops the loop on dismiss or hide. A later show restarts from the remaining seconds,
        // since secondsLeft is kept.
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
