package com.elnoren.mobile.conferencesw;

import com.elnoren.mobile.R;

import app.mobile.core.toast.ToastHelper;

/**
 * Same rule as the voice notifier: the toast shows only when parent.members == parent.resumed.
 */
public class OthersVideoNotifier implements Runnable {
    public final LessonOnlineManager.OpenVideoTask parent;
    public OthersVideoNotifier(LessonOnlineManager.OpenVideoTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.members == parent.resumed)
            ToastHelper.show(LessonOnlineManager.getContext(parent.manager),LessonOnlineManager.getContext(parent.manager).getString(R.string.course_online_open_others_video));
    }
}
