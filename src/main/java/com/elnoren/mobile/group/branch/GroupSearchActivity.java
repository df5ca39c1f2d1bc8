/*
 * Search screen for groups: BaseSearchActivity provides the search UI and calls
 * createResultFragment for the result area. onSearch forwards each keyword to a GroupListFragment.
 * The fragment's arguments are "from" 1, the "showFooterTrigger" value copied from the launching
 * Intent, and the keyword at creation time. Taps on the result container hide the keyboard through
 * HideKeyboardClickListener.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.modules.search.BaseSearchActivity;

@NBSInstrumented
public class GroupSearchActivity extends BaseSearchActivity {

    public GroupListFragment listFragment;
    /**
     * Copied from the launching Intent; 0 when that extra is absent.
     */
    public int footerTrigger;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Static helper used by HideKeyboardClickListener to hide this activity's keyboard.
     */
    public static void hideKeyboardOf(GroupSearchActivity activity) {
        activity.hideKeyboard();
    }

    @Override
    public void onSearch(String keyword) {
        // A keyword that arrives before the fragment is attached is dropped.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.search(keyword);
        }
    }

    @Override
    public Fragment createResultFragment() {
        // Built once; later calls return the same instance, so its "keyword" argument is the
        // keyword at the time of the first call.
        if (listFragment == null) {
            Bundle args = new Bundle();
            args.putInt("from", 1);
            args.putInt("showFooterTrigger", footerTrigger);
            args.putString("keyword", getKeyword());
            listFragment = GroupListFragment.newInstance(args);
        }
        return listFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which builds the result fragment with it.
        footerTrigger = getIntent().getIntExtra("showFooterTrigger", 0);
        super.onCreate(savedInstanceState);
        // A tap on the results area below the list hides the keyboard.
        findViewById(R.id.fl_container).setOnClickListener(new HideKeyboardClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupSearchActivity.class.getName());
        super.onStop();
    }
}
