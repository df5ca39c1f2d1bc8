/*
 * Click listener that hides the soft keyboard of the GroupSearchActivity it was built with. It
 * does this through that activity's static hideKeyboardOf helper, between the monitoring agent's
 * click hooks.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HideKeyboardClickListener implements View.OnClickListener {

    public final GroupSearchActivity activity;

    public HideKeyboardClickListener(GroupSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        GroupSearchActivity.hideKeyboardOf(activity);
        NBSActionInstrumentation.onClickEventExit();
    }
}
