/*
 * Handles a tap on the resource picker's action button. If the activity holds a selector fragment,
 * the fragment confirms the selection with RESULT_OK; otherwise the activity closes with
 * RESULT_CANCELED.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ConfirmClickListener implements View.OnClickListener {
    public final ResourceSelectSearcherActivity activity;

    public ConfirmClickListener(ResourceSelectSearcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket both branches, so each tap is reported as a single
        // click event.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (ResourceSelectSearcherActivity.getSelectorFragment(activity) != null) {
            ResourceSelectSearcherActivity.getSelectorFragment(activity).confirmSelection(Activity.RESULT_OK);
        } else {
            // This branch runs when createSearchFragment has not yet built a fragment.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
