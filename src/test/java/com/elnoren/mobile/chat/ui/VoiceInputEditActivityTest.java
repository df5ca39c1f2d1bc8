/*
 * Tests the screen for editing text produced by voice input. It opens with the text field focused
 * and the soft keyboard shown. Close, back and send all finish with RESULT_OK and return the
 * current text under "editContent"; the "sendVoice" flag is true only for send.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputEditActivityTest {

    private VoiceInputEditActivity open() {
        VoiceInputEditActivity activity = Robolectric.buildActivity(VoiceInputEditActivity.class).setup().get();
        // Idles the main looper so any focus or keyboard request the screen posts has run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertResult(Activity activity, boolean sendVoice, String text) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertEquals(sendVoice, result.getBooleanExtra("sendVoice", !sendVoice));
        assertEquals(text, result.getStringExtra("editContent"));
    }

    @Test
    public void opensWithTheKeyboardOnTheText() {
        VoiceInputEditActivity activity = open();
        assertTrue(activity.contentEdit.hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void closeAndBackKeepTheTextSendSendsIt() {
        VoiceInputEditActivity activity = open();
        activity.contentEdit.setText("下午开会");
        // Close returns the edited text with sendVoice false instead of discarding it.
        activity.findViewById(R.id.tv_close).performClick();
        assertResult(activity, false, "下午开会");

        // Each action finishes the screen, so every case opens a new one.
        activity = open();
        activity.contentEdit.setText("改一下");
        activity.onBackPressed();
        assertResult(activity, false, "改一下");

        activity = open();
        activity.contentEdit.setText("发出去");
        activity.findViewById(R.id.tv_send).performClick();
        assertResult(activity, true, "发出去");
    }
}
