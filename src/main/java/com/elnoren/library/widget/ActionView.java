/*
 * A plain text view used for each title-bar action; setActionText sets its text from a string
 * resource.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * An action of the title bar: a text that can be tapped.
 */
public class ActionView extends AppCompatTextView {

    public ActionView(Context context) {
        super(context);
    }

    public void setActionText(int resId) {
        setText(resId);
    }
}
