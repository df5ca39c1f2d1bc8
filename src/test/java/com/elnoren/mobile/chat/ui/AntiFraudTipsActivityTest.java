/*
 * Checks the read button's countdown on the tips screen by advancing the main looper's virtual
 * clock, so the test takes no real time. At start the page has been loaded into webView and the
 * toolbar's back action is hidden. The button then stays disabled, with a seconds label, until the
 * count runs out, and only then does a click close the screen.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiFraudTipsActivityTest {

    @Test
    public void theReadButtonCountsDownThenCloses() {
        AntiFraudTipsActivity activity = Robolectric.buildActivity(AntiFraudTipsActivity.class).setup().get();
        assertEquals("https://www.baidu.com", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.toolbar.getLeftAction().getVisibility());
        assertFalse(activity.readButton.isEnabled());
        assertEquals("我已阅读（15秒）", activity.readButton.getText().toString());

        // idleFor runs every task due within 2 seconds of virtual time; after that the label must
        // read 14 and the button must still be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("我已阅读（14秒）", activity.readButton.getText().toString());
        assertFalse(activity.readButton.isEnabled());

        // Sixteen seconds in total is past the 15-second count, so the button is enabled and its
        // label loses the seconds suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(activity.readButton.isEnabled());
        assertEquals("我已阅读", activity.readButton.getText().toString());

        // Only the enabled button finishes the activity on click.
        activity.readButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
