/*
 * Runs a voice recording screen whose exit goes through a chain of dialogs. Leaving pauses the
 * recording and asks for a choice. Discarding throws the take away and closes the screen. Exiting
 * stops the recording and then asks whether to save it to the cloud disk. Declining the save, or
 * cancelling the cloud disk chooser, ends the class session before closing. Picking files sends a
 * command to the session and saves the recording. voiceParams is read once in onCreate and
 * supplies the class uid that every later session call uses.
 */
package com.elnoren.mobile.live.voicelive;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.activity.BaseActivity;
import app.core.feature.classroom.ClassSessionManager;
import app.core.feature.clouddisk.CloudDiskChooser;
import app.core.feature.live.voice.VoiceRecorder;

import org.json.JSONObject;

/**
 * 直语直播界面
 */
@NBSInstrumented
public class VoiceActivity extends BaseActivity {

    /**
     * Filled from the "voiceParams" intent extra in onCreate. Its fun configs give the class uid
     * used by endSession and saveRecording.
     */
    public VoiceParams voiceParams;
    public NBSTraceUnit traceUnit;

    /**
     * Starts recording. The end control and back both lead to the finish dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VoiceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        voiceParams = getIntent().getParcelableExtra("voiceParams");
        // The recorder is a singleton looked up through this activity, so the finish dialog's
        // pause, stop and discard calls act on this same recording.
        VoiceRecorder.getInstance(this).start();
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishDialog();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * super is not called, so Back never closes the screen directly. It closes only through a
     * dialog choice.
     */
    @Override
    public void onBackPressed() {
        showFinishDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both chooser callbacks end in finish(). A choice submits the recording, and a cancel ends
     * the class session instead.
     */
    private void chooseCloudFile() {
        CloudDiskChooser.open(this, 119, new CloudDiskChooser.OnChooseListener() {
            @Override
            public void onChoose(CloudDiskFile1 fileShare, CloudDiskFile1
                    filePersonal) {
                submitVoiceResult(fileShare, filePersonal);
            }

            @Override
            public void onCancel() {
                ClassSessionManager.getInstance().endSession(VoiceActivity.this, voiceParams.getFunConfigs().getIclassuid());
                // Clearing the session id right after ending the session matches the decline path
                // in showSaveToCloudDialog, so both exits leave the same session state.
                ClassSessionManager.getInstance().setSessionId("");
                finish();
            }
        });
    }

    /**
     * Builds the command payload sent on submit: a JSON object with a single "type" field. If the
     * put throws, the trace is printed and the object is still serialized without it.
     */
    private String buildTypeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    private void showFinishDialog() {
        // Pausing first means nothing is recorded while the dialog waits. setCancelable(false)
        // forces one of the two buttons.
        VoiceRecorder.getInstance(this).pause();
        CustomerDialog dialog = new CustomerDialog(this);
        dialog.setMessage(R.string.vl_finish_voice_stream);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.comment_cancle, (dialog1, which) -> {
            dialog1.dismiss();
            // This path discards the take and closes without touching the class session.
            VoiceRecorder.getInstance(VoiceActivity.this).discard();
            finish();
        });
        dialog.setPositiveButton(R.string.suke_exit, (dialog1, which) -> {
            dialog1.dismiss();
            // The recording is stopped before the save prompt, so the save and decline paths both
            // work with a finished take.
            VoiceRecorder.getInstance(VoiceActivity.this).stop();
            showSaveToCloudDialog();
        });
        dialog.show();
    }

    /**
     * Shown only after the recording has been stopped, and also non-cancelable. Declining ends the
     * session, and saving hands control to chooseCloudFile.
     */
    private void showSaveToCloudDialog() {
        CustomerDialog dialog = new CustomerDialog(this);
        dialog.setMessage(R.string.vl_save_suke_to_cloud);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.cancel, (dialog1, which) -> {
            ClassSessionManager.getInstance().endSession(VoiceActivity.this, voiceParams.getFunConfigs().getIclassuid());
            ClassSessionManager.getInstance().setSessionId("");
            dialog1.dismiss();
            finish();
        });
        dialog.setPositiveButton(R.string.commen_Save, (dialog1, which) -> chooseCloudFile());
        dialog.show();
    }

    private void submitVoiceResult(CloudDiskFile1 fileShare, CloudDiskFile1 filePersonal) {
        // The command is sent before anything else. The recording is saved only when voiceParams
        // and its fun configs exist, but the screen closes either way.
        ClassSessionManager.getInstance().sendCommand(this, buildTypeJson());
        if (voiceParams != null && voiceParams.getFunConfigs() != null)
            ClassSessionManager.getInstance().saveRecording(this, voiceParams.getFunConfigs().getIclassuid(), fileShare);
        finish();
    }

    /**
     * Each begin/end instrumentation call surrounds the matching super lifecycle call so the NBS
     * agent can time that phase. onStart and onStop report the activity state to the NBS monitor.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VoiceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VoiceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VoiceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VoiceActivity.class.getName());
        super.onStop();
    }
}
