/*
 * Maps three radio buttons to priorities 0 to 2 by their index in BUTTONS. setPriority() checks a
 * button with the setting flag raised so the change listener ignores it, while a tap by the user
 * reports the index and closes the dialog.
 */
package app.core.feature.schedule.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

import com.elnoren.mobile.R;

/**
 * Picks a priority: 0 low, 1 mid, 2 high; a pick closes it.
 */
public class PriorityDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    public interface OnPriorityChangedListener {
        void onPriorityChanged(int priority);
    }

    /**
     * A button's index in this array is the priority it stands for.
     */
    private static final int[] BUTTONS = {R.id.rb_priority_low, R.id.rb_priority_mid, R.id.rb_priority_high};

    private OnPriorityChangedListener listener;
    public RadioGroup group;
    /**
     * True only while setPriority() is checking a button, so onCheckedChanged() skips that change.
     */
    private boolean setting;

    public PriorityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_priority);
        group = findViewById(R.id.rg_priority);
        group.setOnCheckedChangeListener(this);
    }

    public void setOnPriorityChangedListener(OnPriorityChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the priority checked, without telling the listener.
     */
    public void setPriority(int priority) {
        setting = true;
        // Out-of-range values are clamped: 5 checks high (2), and -1 checks low (0).
        group.check(BUTTONS[Math.max(0, Math.min(2, priority))]);
        setting = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An id of -1 means the group was cleared, and there is nothing to report.
        if (setting || checkedId == -1) {
            return;
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == checkedId) {
                // The listener must be set beforehand; it receives the index of the checked
                // button.
                listener.onPriorityChanged(i);
            }
        }
        // Any user change closes the dialog.
        dismiss();
    }
}
