/*
 * Tests the warning screen shown before a web address is opened. Continuing finishes with
 * RESULT_OK and returns the address, read from the "webpageUrl" extra, under "url". The cancel
 * button and the toolbar's left action both finish without setting a result.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RiskWarningActivityTest {

    /**
     * setup() runs through resume, so the buttons and toolbar exist before they are clicked.
     */
    private RiskWarningActivity open(Intent intent) {
        return Robolectric.buildActivity(RiskWarningActivity.class, intent).setup().get();
    }

    @Test
    public void continueGivesTheAddressBack() {
        RiskWarningActivity activity = open(new Intent().putExtra("webpageUrl", "https://example.com/a"));
        // btn_calls is the continue button.
        activity.findViewById(R.id.btn_calls).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The address goes in under "webpageUrl" and comes back under "url".
        assertEquals("https://example.com/a", shadow.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void cancelAndBackActionCloseWithoutResult() {
        RiskWarningActivity activity = open(new Intent().putExtra("webpageUrl", "https://example.com/a"));
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the default for a finished activity that never set a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Uses a fresh screen with no address, since the first one has already finished.
        activity = open(new Intent());
        activity.toolbar.getLeftAction().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAddressTheResultHoldsNone() {
        RiskWarningActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_calls).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Continuing without an address still returns OK, but the "url" extra is null, which the
        // caller has to handle.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("url"));
    }
}
