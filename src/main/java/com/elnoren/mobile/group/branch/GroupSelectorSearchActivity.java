/*
 * Search screen for picking groups. BaseSearchActivity gets a GroupSelectorFragment from
 * createResultFragment, built once from the launching Intent's extras, and onSearch forwards each
 * keyword to it. The fragment reports each selection change, and the listener keeps the base
 * class's rightButton in step with the selection. onCreate shows that button and attaches
 * ConfirmClickListener. Back is passed to the fragment's finishSelection(false).
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.modules.group.selector.GroupSelectorFragment;
import lib.app.modules.search.BaseSearchActivity;

import java.util.List;

@NBSInstrumented
public class GroupSelectorSearchActivity extends BaseSearchActivity {

    public GroupSelectorFragment selectorFragment;
    public int footerTrigger;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Static accessor so ConfirmClickListener can reach the fragment.
     */
    public static GroupSelectorFragment getFragment(GroupSelectorSearchActivity activity) {
        return activity.selectorFragment;
    }

    @Override
    public void onSearch(String keyword) {
        // A keyword that arrives before the fragment is attached is dropped.
        if (selectorFragment != null && selectorFragment.isAdded()) {
            selectorFragment.search(keyword);
        }
    }

    @Override
    public Fragment createResultFragment() {
        // Built only once. The listener is attached at creation, so it is set before any selection
        // can change.
        if (selectorFragment == null) {
            Intent intent = getIntent();
            Bundle args = intent.getExtras();
            selectorFragment = GroupSelectorFragment.newInstance(args);
            selectorFragment.setOnSelectionChangedListener(new GroupSelectorFragment.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(List<Group> data) {
                    // With nothing selected the button is disabled and grey. With, say, three
                    // groups selected it is enabled, blue, and the done label ends with "(3)".
                    if (data.isEmpty()) {
                        GroupSelectorSearchActivity.this.rightButton.setEnabled(false);
                        GroupSelectorSearchActivity.this.rightButton.setText(getString(R.string.comment_done));
                        GroupSelectorSearchActivity.this.rightButton.setTextColor(Color.parseColor("#999999"));
                    } else {
                        GroupSelectorSearchActivity.this.rightButton.setEnabled(true);
                        GroupSelectorSearchActivity.this.rightButton.setText(getString(R.string.comment_done) + "(" + data.size() + ")");
                        GroupSelectorSearchActivity.this.rightButton.setTextColor(Color.parseColor("#0099FF"));
                    }
                }
            });
        }
        return selectorFragment;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. If the fragment is not attached, Back does nothing.
        if (selectorFragment != null && selectorFragment.isAdded()) {
            selectorFragment.finishSelection(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made visible here. Its enabled state, label and colour are then set by the selection
        // listener from createResultFragment.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupSelectorSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupSelectorSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupSelectorSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupSelectorSearchActivity.class.getName());
        super.onStop();
    }
}
