/*
 * Forwards a tap on the course search's action text to ResCourseSearchActivity's inherited action
 * handler through its static performActionClick. The instrumentation click enter and exit calls
 * bracket the forwarding.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SearchClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; every tap goes to this one activity.
     */
    public final ResCourseSearchActivity activity;

    public SearchClickListener(ResCourseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        ResCourseSearchActivity.performActionClick(activity);
        NBSActionInstrumentation.onClickEventExit();
    }
}
