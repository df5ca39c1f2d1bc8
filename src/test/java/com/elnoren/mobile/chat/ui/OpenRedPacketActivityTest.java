/*
 * Tests that the back key first returns an opened red packet to its closed view, and only a second
 * back closes the screen.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shared.core.app.chat.fragment.OpenRedPacketFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenRedPacketActivityTest {

    @Test
    public void thePacketTakesBackFirst() {
        OpenRedPacketActivity activity = Robolectric.buildActivity(OpenRedPacketActivity.class).setup().get();
        // The status bar is expected to carry this exact color once the screen is set up.
        assertEquals(0xFF999999, activity.getWindow().getStatusBarColor());
        OpenRedPacketFragment packet = (OpenRedPacketFragment) activity.currentFragment;
        // The open button swaps the fragment's packet view for its opened view.
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(View.VISIBLE, packet.openedView.getVisibility());

        // The first back is consumed by the fragment, which shows the packet again instead of
        // finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, packet.packetView.getVisibility());

        // With the packet closed, back reaches the activity and finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
