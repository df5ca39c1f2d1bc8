/*
 * Hosts a ShowNoteFragment in a container and builds the result returned to the caller when the
 * user backs out. On create it reuses a fragment already in the container or adds a new one with
 * the intent's extras. Back goes through finishWithResult, which lets the fragment veto leaving.
 * Otherwise it sets a result from the fragment's own intent or from a bundle of its flags, stops
 * the shared audio player and finishes. An edge touch passes this activity's page timer to the
 * fragment.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import base.app.core.activity.timer.PageTimerManager;
import base.app.core.activity.timer.PageTimer;
import base.app.module.note.ui.ShowNoteFragment;

@NBSInstrumented
public class ShowNoteActivity extends BaseActivity {

    /**
     * Set in onCreate; back handling and edge touch still check it for null.
     */
    public ShowNoteFragment noteFragment;
    public NBSTraceUnit traceUnit;


    private void finishWithResult() {
        if (null != noteFragment) {
            // A false return cancels leaving: no result is set, audio keeps playing and the
            // activity stays open.
            if (!noteFragment.onBackPressed()) {
                return;
            }
            // Runs before the result is read, so any state the fragment changes here is reflected
            // in the result.
            noteFragment.beforeFinish();
            // The fragment's own result intent takes precedence; otherwise the flags bundle is
            // sent unless the fragment asks to skip, in which case no result is set here.
            if (noteFragment.hasResultIntent()) {
                setResult(Activity.RESULT_OK, noteFragment.getResultIntent());


            } else if (!noteFragment.isSkipResult()) {
                // The flags go in a bundle stored under the extra "args", so the caller reads
                // isDeleted, isUpdate and isStrik from that bundle, not from top-level extras.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDeleted", noteFragment.isDeleted());
                bundle.putBoolean("isUpdate", noteFragment.isUpdate());
                bundle.putBoolean("isStrik", noteFragment.isStrike());
                Intent intent = new Intent();
                intent.putExtra("args", bundle);

                setResult(Activity.RESULT_OK, intent);
            }

        } else {
            // Without a fragment, the base back handling runs, and audio is then stopped and
            // finish is called as on the other path.
            super.onBackPressed();
        }
        // Reached on every path except the fragment's veto, so playback stops whenever the screen
        // closes through back.
        AudioPlayerController.getInstance().stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowNoteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEdgeTouch() {
        // The timer is looked up for this activity and handed on only if the fragment exists.
        PageTimer timer = PageTimerManager.getTimer(this);
        if (noteFragment != null) {
            noteFragment.setPageTimer(timer);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment gets the intent's extras (noteId, notebookCid, notebookName, from) as its
        // arguments.
        NBSTraceEngine.startTracing(ShowNoteActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment_container);
        // After recreation, the fragment manager has already restored the fragment into the
        // container, so finding it here prevents adding a second one on top.
        noteFragment = (ShowNoteFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (noteFragment == null) {
            noteFragment = new ShowNoteFragment();
            noteFragment.setArguments(getIntent().getExtras());
            // commit schedules the add rather than running it at once, so the fragment's views are
            // not ready when onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, noteFragment).commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end hooks surround super so that the span covers only the base restart work.
        NBSAppInstrumentation.activityRestartBeginIns(ShowNoteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowNoteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowNoteActivity.class.getName());
        super.onStop();
    }
}
