/*
 * Robolectric tests walk the voice live screen's ending flow. Finish or back pauses the recorder,
 * a confirm dialog stops it, and a second dialog offers to save to the cloud disk. The cloud disk
 * chooser's result then decides between saving the recording and only ending the session. Each
 * test runs against a fresh local API server and checks the calls it got by prefix through served.
 * The recorder comes from getInstance, so its state is read directly between steps.
 */
package com.elnoren.mobile.live.voicelive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.feature.classroom.ClassSessionManager;
import app.core.feature.clouddisk.CloudDiskChooserActivity;
import app.core.feature.live.voice.VoiceRecorder;
import server.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
        TestSupport.login("1001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static VoiceActivity open() {
        // The params carry only the iclassuid ic100, which then appears in the request paths the
        // tests wait for.
        VoiceParams params = new Gson().fromJson("{\"funConfigs\":{\"iclassuid\":\"ic100\"}}", VoiceParams.class);
        return Robolectric.buildActivity(VoiceActivity.class, new Intent().putExtra("voiceParams", params)).setup().get();
    }

    /** Taps the button of the dialog on top, after checking its message. */
    private static void answer(String message, int button) {
        // Always takes the most recent dialog, so callers must answer dialogs in the order they
        // appear.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(button).performClick();
        // Idling the main looper runs the work posted by the click before the next dialog or state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches by prefix, so a request still counts when more query text follows the expected part.
     */
    private boolean served(String request) {
        for (String served : server.requests()) {
            if (served.startsWith(request)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void endingAndSavingPutsTheRecordingInTheChosenFolder() throws Exception {
        VoiceActivity activity = open();
        VoiceRecorder recorder = VoiceRecorder.getInstance(activity);
        // Opening the screen starts recording at once.
        assertEquals(VoiceRecorder.RECORDING, recorder.getState());

        // Finish only pauses the recorder; it is stopped only once the confirm dialog is accepted.
        activity.findViewById(R.id.btn_finish).performClick();
        assertEquals(VoiceRecorder.PAUSED, recorder.getState());
        answer("确定结束本次直语直播吗？", R.id.btn_dialog_positive);
        assertEquals(VoiceRecorder.STOPPED, recorder.getState());
        answer("是否将本次速课保存到云盘？", R.id.btn_dialog_positive);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(CloudDiskChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        CloudDiskFile1 folder = new Gson().fromJson("{\"objectId\":\"s100\",\"name\":\"教研室共享\",\"cloudType\":1}", CloudDiskFile1.class);
        // The chosen folder's objectId and cloudType become the folderId and cloudType of the save
        // request below.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("fileShare", folder));

        assertTrue(activity.isFinishing());
        // Both requests are polled for, because they arrive after the activity has already begun
        // finishing.
        TestSupport.waitFor(() -> served("/apis/classroom/recording/save?iclassuid=ic100&folderId=s100&cloudType=1")
                && served("/apis/classroom/command?command=%7B%22type%22%3A200%7D"));
    }

    @Test
    public void cancellingTheChoiceEndsTheSessionAndDecliningDiscards() throws Exception {
        // A session id is set, so the end request can be matched on it and its clearing checked.
        ClassSessionManager.getInstance().setSessionId("sess1");
        VoiceActivity activity = open();
        activity.onBackPressed();
        answer("确定结束本次直语直播吗？", R.id.btn_dialog_positive);
        answer("是否将本次速课保存到云盘？", R.id.btn_dialog_positive);
        ShadowActivity shadow = shadowOf(activity);
        // Cancelling the chooser still finishes the screen. It also clears the session id to ""
        // and sends an end request carrying sess1.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals("", ClassSessionManager.getInstance().getSessionId());
        TestSupport.waitFor(() -> served("/apis/classroom/end?iclassuid=ic100&sessionId=sess1"));

        activity = open();
        VoiceRecorder recorder = VoiceRecorder.getInstance(activity);
        activity.findViewById(R.id.btn_finish).performClick();
        // Declining the end dialog finishes the screen, puts the recorder back to IDLE and leaves
        // no recorded file.
        answer("确定结束本次直语直播吗？", R.id.btn_dialog_negative);
        assertTrue(activity.isFinishing());
        assertEquals(VoiceRecorder.IDLE, recorder.getState());
        assertTrue(!recorder.getFile().exists());
    }
}
