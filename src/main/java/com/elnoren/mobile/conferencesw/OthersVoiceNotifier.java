package com.elnoren.mobile.conferencesw;

import com.elnoren.mobile.R;

import app.mobile.core.toast.ToastHelper;

/**
 * Toasts only if the parent task's members and resumed counts compare equal with == when this runs.
 */
public class OthersVoiceNotifier implements Runnable {
    public final LessonOnlineManager.OpenVoiceTask parent;
    public OthersVoiceNotifier(LessonOnlineManager.OpenVoiceTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.members == parent.resumed)
            ToastHelper.show(
                    LessonOnlineManager.getContext(parent.manager),
                    LessonOnlineManager.getContext(parent.manager).getString(R.string.course_online_open_others_voice));
    }
}
