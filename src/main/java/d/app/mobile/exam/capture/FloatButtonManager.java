/*
 * One process-wide manager holds at most one button. show() records the mode, removes any earlier
 * button and adds a new one to the decor view of the activity that AppManager reports on top. The
 * click reads callback when it is tapped, so setCallback works before or after show(). release()
 * undoes everything and leaves mode at 0.
 */
package d.app.mobile.exam.capture;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

import common.app.base.ui.AppManager;

/**
 * A capture button floating over the screen on top: a tap asks the callback for a capture. One is
 * shown at a time, over the screen on top when it is shown; the mode (what the capture is for)
 * stays with it.
 */
public class FloatButtonManager {

    public interface Callback {
        void onCaptureRequested();
    }

    private static final FloatButtonManager INSTANCE = new FloatButtonManager();

    private TextView button;
    private Callback callback;
    private int mode;

    public static FloatButtonManager getInstance() {
        return INSTANCE;
    }

    public void show(int mode) {
        // The mode is kept even when no activity is on top and no button appears.
        this.mode = mode;
        // Removing the old button first keeps a single button on screen.
        dismiss();
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        button = new TextView(activity);
        button.setId(R.id.float_capture_button);
        button.setText(R.string.float_capture);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.text_link));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCaptureRequested();
                }
            }
        });
        // 56 dp in pixels: a density of 3.0 gives 168.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
    }

    public int getMode() {
        return mode;
    }

    public void dismiss() {
        // The parent check covers a button that is already detached.
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void release() {
        dismiss();
        callback = null;
        mode = 0;
    }
}
