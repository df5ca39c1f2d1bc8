/*
 * Builds its fixed layout in the constructor, so the setters can be chained before show. Each
 * button setter goes through setButton, which makes the button visible and wires a tap to the
 * listener followed by dismissal. A button that is never set keeps the layout's own visibility.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The app's confirm dialog: a message and up to two buttons. A button shows once it is set; a
 * tap on it calls its listener (when there is one) and then closes the dialog.
 */
public class CustomerDialog extends Dialog {

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public CustomerDialog(Context context) {
        super(context);
        // Must come before setContentView, since Dialog rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_customer);
        messageView = findViewById(R.id.tv_dialog_message);
        negativeButton = findViewById(R.id.btn_dialog_negative);
        // The views are looked up once, and the final fields mean every setter writes to these
        // same views.
        positiveButton = findViewById(R.id.btn_dialog_positive);
    }

    public CustomerDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CustomerDialog setMessage(int resId) {
        messageView.setText(resId);
        return this;
    }

    public CustomerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public CustomerDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // Resolves the string now with the dialog's context, then takes the String path.
        return setNegativeButton(getContext().getString(resId), listener);
    }

    public CustomerDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CustomerDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(resId), listener);
    }

    /**
     * Calling it again replaces the text and the listener. which is BUTTON_NEGATIVE or
     * BUTTON_POSITIVE, so one listener can serve both buttons.
     */
    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomerDialog.this, which);
                }
                // Dismisses even without a listener, and only after the listener returns, so a
                // listener cannot keep the dialog open.
                dismiss();
            }
        });
    }
}
