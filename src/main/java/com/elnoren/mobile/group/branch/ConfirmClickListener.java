/*
 * Connects a confirm button to the selection fragment of GroupSelectorSearchActivity. On a click
 * it fetches the fragment through the activity's static getFragment and calls
 * finishSelection(true). Instrumentation enter and exit calls wrap the body, and the exit call
 * runs whether or not the fragment was present.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Confirm listener for GroupSelectorSearchActivity. It ends the selection with true, the opposite
 * of the back key.
 */
@NBSInstrumented
public class ConfirmClickListener implements View.OnClickListener {

    public final GroupSelectorSearchActivity activity;

    public ConfirmClickListener(GroupSelectorSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // If the fragment is null or not attached, the click does nothing.
        if (GroupSelectorSearchActivity.getFragment(activity) != null
                && GroupSelectorSearchActivity.getFragment(activity).isAdded()) {
            GroupSelectorSearchActivity.getFragment(activity).finishSelection(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
