/*
 * Posted by VoiceInputEditActivity onto its content field's message queue, so run executes on the
 * UI thread and shows the soft keyboard for that field.
 */
package com.elnoren.mobile.chat.ui;

import core.common.input.keyboard.SoftInputUtil;

public class InputFocusTask implements Runnable {

    public final VoiceInputEditActivity activity;
    public InputFocusTask(VoiceInputEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SoftInputUtil.showSoftInput(VoiceInputEditActivity.getContentEdit(activity));
    }
}
