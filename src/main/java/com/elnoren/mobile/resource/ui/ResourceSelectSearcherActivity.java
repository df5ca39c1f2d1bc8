/*
 * A searchable resource picker. onCreate reads the select mode, an optional keyword and the items
 * the caller already holds before the base setup runs. createSearchFragment builds one
 * ResourceSelectorFragment from the intent extras and listens for selection changes, keeping the
 * action text's count and enabled state current. Queries pass to the fragment once it is attached.
 * The confirm tap (through ConfirmClickListener) and the back press both hand off to the fragment,
 * with RESULT_OK or RESULT_CANCELED respectively. The static getters let the listener class read
 * the activity's fields.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.data.DataSelector;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import core.app.main.search.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ResourceSelectSearcherActivity extends BaseSearchActivity {

    public ResourceSelectorFragment selectorFragment;
    public int selectMode;
    public DataSelector<Object> dataSelector;
    public String keyword;
    public NBSTraceUnit traceUnit;

    // Static accessors used by the listener classes.
    public static ResourceSelectorFragment getSelectorFragment(ResourceSelectSearcherActivity activity) {
        return activity.selectorFragment;
    }

    public static DataSelector getDataSelector(ResourceSelectSearcherActivity activity) {
        return activity.dataSelector;
    }

    @Override
    public void onQueryChanged(String query) {
        // Queries that arrive before the fragment is attached are ignored.
        if (selectorFragment != null && selectorFragment.isAdded()) {
            selectorFragment.search(query);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the confirm path there is no isAdded check here. Any non-null fragment receives
        // the cancel, and only a null fragment falls through to the default back handling.
        if (selectorFragment != null) {
            selectorFragment.closeWithResult(Activity.RESULT_CANCELED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Fragment createSearchFragment() {
        // The fragment and its listener are built only on the first call; later calls return the
        // same instance.
        if (selectorFragment == null) {
            Bundle args = getIntent().getExtras();
            selectorFragment = ResourceSelectorFragment.newInstance(args);
            selectorFragment.setOnSelectionChangedListener(new ResourceSelectorFragment.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(List<Resource> resources) {
                    // The count adds the caller's held items to the ones picked in the fragment.
                    // For example, 2 held plus 3 picked gives 5, so the label reads the done text
                    // followed by "(5)".
                    int selectedCount = 0;
                    if (dataSelector == null) {
                        selectedCount = resources.size();
                    } else {
                        selectedCount = dataSelector.getSelectedItems().size() + resources.size();
                    }
                    // With nothing selected the button is disabled and greyed. With one or more it
                    // is enabled, shown in blue, and carries the count.
                    if (selectedCount < 1) {
                        actionTextView.setEnabled(false);
                        actionTextView.setText(getString(R.string.comment_done));
                        actionTextView.setTextColor(Color.parseColor("#999999"));
                    } else {
                        actionTextView.setEnabled(true);
                        actionTextView.setText(getString(R.string.comment_done) + "(" + selectedCount + ")");
                        actionTextView.setTextColor(Color.parseColor("#0099FF"));
                    }
                }
            });
        }
        return selectorFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        selectMode = getIntent().getIntExtra("selectMode", 0);
        keyword = getIntent().getStringExtra("keyword");
        // The picks the caller already holds count with the ones made here.
        List<Resource> held = getIntent().getParcelableArrayListExtra("selectedItems");
        // The selector gets a new ArrayList copied from the held list. A missing extra passes null
        // instead.
        dataSelector = new DataSelector<Object>(held == null ? null : new ArrayList<Object>(held));
        super.onCreate(bundle);
        actionTextView.setVisibility(View.VISIBLE);
        // The confirm listener reads selectorFragment through the static getter at tap time, so a
        // fragment built later is still seen.
        actionTextView.setOnClickListener(new ConfirmClickListener(this));
        // A keyword passed by the caller pre-fills the search field; a null keyword leaves it as
        // the base setup made it.
        if (keyword != null) {
            searchEdit.setText(keyword);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The instrumentation calls bracket the base restart.
        NBSAppInstrumentation.activityRestartBeginIns(ResourceSelectSearcherActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The instrumentation calls bracket the base resume.
        NBSAppInstrumentation.activityResumeBeginIns(ResourceSelectSearcherActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace is ended after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(ResourceSelectSearcherActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(ResourceSelectSearcherActivity.class.getName());
        super.onStop();
    }
}
