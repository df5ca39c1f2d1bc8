/*
 * Tests the full-screen message view. Its text comes from the "MessageText" extra, and a bracketed
 * smiley code is drawn as an ImageSpan. The field is set not to raise the soft keyboard on focus,
 * and a tap on the root layout closes the screen. An intent without that extra must show empty
 * text.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageBigTextActivityTest {

    @Test
    public void showsTheTextWithSmileysReadOnlyAndATapCloses() {
        ChatMessageBigTextActivity activity = Robolectric.buildActivity(ChatMessageBigTextActivity.class,
                new Intent().putExtra("MessageText", "明天见[微笑]")).setup().get();
        Spanned text = activity.messageView.getText();
        assertEquals("明天见[微笑]", text.toString());
        // Exactly one ImageSpan covers the one smiley code, while toString still returns the
        // bracketed characters, so the span only changes how the text is drawn.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertFalse(activity.messageView.getShowSoftInputOnFocus());

        activity.findViewById(R.id.rl_relativeview).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasWithoutTheTextShowNothing() {
        // The intent has extras but no MessageText; the view shows empty text instead of failing.
        ChatMessageBigTextActivity activity = Robolectric.buildActivity(ChatMessageBigTextActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertEquals("", activity.messageView.getText().toString());
    }
}
