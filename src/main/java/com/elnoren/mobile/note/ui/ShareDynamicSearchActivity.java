/*
 * Runs a dynamic-content search screen on top of BaseSearchActivity, with a DynamicSearchFragment
 * that reports back through SearchListener and SearchCallback. The fragment's search mode and the
 * searchActive flag together decide whether the cancel view shows and what back does. Closing the
 * search switches search mode on and hides cancel; back switches it off and shows cancel again.
 * The search key is built from the fragment's selected names when there are any, and otherwise
 * comes from the base.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import base.app.module.fragment.BaseSearchFragment;
import base.app.module.note.ui.DynamicSearchFragment;
import base.app.module.editor.EditorTestLauncher;
import shared.core.app.activity.BaseSearchActivity;
import base.app.module.callback.SearchCallback;
import app.common.util.StringUtils;

import java.util.List;

@NBSInstrumented
public class ShareDynamicSearchActivity extends BaseSearchActivity
        implements DynamicSearchFragment.SearchListener, SearchCallback {

    /**
     * Null until the base calls createSearchFragment; every use here checks for null first.
     */
    public DynamicSearchFragment searchFragment;
    /**
     * Last value passed to onSearchActiveChanged; back leaves search mode only while this is true.
     */
    public boolean searchActive;
    public NBSTraceUnit traceUnit;

    /**
     * Static so that CancelClickListener, a separate class, can reach the private
     * hideSearchFragment.
     */
    public static void closeSearch(ShareDynamicSearchActivity activity) {
        activity.hideSearchFragment();
    }

    @Override
    public BaseSearchFragment createSearchFragment() {
        searchFragment = new DynamicSearchFragment();
        searchFragment.setSearchListener(this);
        return searchFragment;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public String getSearchKey() {
        // Appends a comma after each selected name, so the names a and b give "a,b,". With no
        // fragment, a null list or no names, nothing is appended and the base key is used.
        StringBuilder sb = new StringBuilder();
        if (searchFragment != null){
            List<String> names = searchFragment.getSelectedNames();
            if (names != null){
                for (String name : names){
                    sb.append(name);
                    sb.append(",");
                }
            }
        }
        String name = sb.toString();
        if (StringUtils.isEmpty(name)) {
            return super.getSearchKey();
        } else {
            return name;
        }
    }

    @Override
    public void onSearchKeyword(String keyword) {
        super.onSearchKeyword(keyword);
        // After the normal search handling, the exact keyword "editorTest" also launches the
        // editor test screen.
        if ("editorTest".equals(keyword)) {
            EditorTestLauncher.getInstance().launch(this);
        }
    }

    @Override
    public void onTypeSelected(int type) {

    }

    @Override
    public void onSearchActiveChanged(boolean open) {
        // The flag is stored before the null and mode checks, so back handling sees it even when
        // the cancel view is left untouched.
        searchActive = open;
        if (searchFragment == null) {
            return;
        }
        // While in search mode, the cancel view keeps its current visibility.
        if (searchFragment.isSearchMode()) {
            return;
        }
        if (open) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelSearch() {
        hideSearchFragment();
    }

    private void hideSearchFragment() {
        if (searchFragment != null) {
            searchFragment.setSearchMode(true);
            cancelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode and shows cancel when search is active; only otherwise
        // does the base handle back.
        if (searchFragment != null && searchFragment.isSearchMode() && searchActive) {
            searchFragment.setSearchMode(false);
            cancelView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The base builds the search screen; its cancel button closes the search here.
        NBSTraceEngine.startTracing(ShareDynamicSearchActivity.class.getName());
        super.onCreate(bundle);
        // This replaces any click listener the base set on cancelView, since a view holds only one
        // click listener.
        cancelView.setOnClickListener(new CancelClickListener(this));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin hooks run before super and end hooks after it, so each measured span covers the
        // base's work.
        NBSAppInstrumentation.activityRestartBeginIns(ShareDynamicSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareDynamicSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareDynamicSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareDynamicSearchActivity.class.getName());
        super.onStop();
    }

}
