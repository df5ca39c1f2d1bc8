/*
 * Forwards a click to the static ShareDynamicSearchActivity.closeSearch for the activity it was
 * built with, which hides the search, between the NBS agent's click enter and exit hooks.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CancelClickListener implements View.OnClickListener {
    public final ShareDynamicSearchActivity activity;

    public CancelClickListener(ShareDynamicSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        ShareDynamicSearchActivity.closeSearch(activity);
        NBSActionInstrumentation.onClickEventExit();
    }
}
