/*
 * Searches a user's subscriptions using two fragments that share one container. The default
 * fragment, built in onCreate from the "uid" and "puid" extras, is shown while the query is empty.
 * A search fragment, created on the first query, is shown otherwise. Each query is passed to the
 * search fragment and refreshed whether or not it is on screen. On finish, the search fragment's
 * change record goes back to the caller with RESULT_OK.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.StringUtils;
import core.app.main.content.subscription.SubscriptionSearchFragment;
import core.app.main.module.search.BaseFragmentSearchActivity;

@NBSInstrumented
public class SearchHisSubscripeActivity extends BaseFragmentSearchActivity {
    public String userId;
    public String personUserId;
    public SubscriptionSearchFragment subscribeFragment;
    public String keyword;
    public NBSTraceUnit traceUnit;

    @Override
    public void onQueryChanged(String query) {
        // Built lazily with the same uid and puid as the default fragment, so both work on the
        // same user's data.
        if (subscribeFragment == null) {
            Bundle b = new Bundle();
            b.putString("uid", userId);
            b.putString("puid", personUserId);
            subscribeFragment = SubscriptionSearchFragment.newInstance(b);
        }
        if (StringUtils.isEmpty(query)) {
            // The swap happens only when the default fragment is not already attached, so repeated
            // empty queries commit no extra transactions.
            if (!defaultFragment.isAdded())
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, defaultFragment).commit();

        } else {
            if (!subscribeFragment.isAdded()) {
                // reset runs each time the search fragment is brought back in place of the default
                // one, before it is shown again.
                subscribeFragment.reset();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, subscribeFragment).commit();
            }
        }
        // This runs for every query, including an empty one, so the hidden search fragment also
        // receives the cleared query.
        subscribeFragment.search(query);
        subscribeFragment.refresh();
    }

    @Override
    public void finish() {
        // A result is set only if at least one query created the search fragment; otherwise the
        // caller gets whatever result was set before.
        if (subscribeFragment != null) {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            // The change record is nested under "dataChange" inside a Bundle stored under the
            // "args" extra.
            args.putSerializable("dataChange", subscribeFragment.getDataChange());
            intent.putExtra("args", args);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Read before any query arrives. With no query the screen shows all the user's
        // subscriptions.
        userId = getIntent().getStringExtra("uid");
        personUserId = getIntent().getStringExtra("puid");
        Bundle args = new Bundle();
        args.putString("uid", userId);
        args.putString("puid", personUserId);
        // defaultFragment is the inherited field that onQueryChanged puts back on screen for an
        // empty query.
        defaultFragment = SubscriptionSearchFragment.newInstance(args);
        super.onCreate(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The instrumentation calls bracket the base restart.
        NBSAppInstrumentation.activityRestartBeginIns(SearchHisSubscripeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchHisSubscripeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace is ended after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchHisSubscripeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchHisSubscripeActivity.class.getName());
        super.onStop();
    }
}
