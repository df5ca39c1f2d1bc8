/*
 * Verifies that UninterestedPopup picks its arrow from where the anchor row sits on screen, and
 * that it passes the chosen resource to its listener. A 480x800 root holds two 100x40 views, one
 * pinned to the top and one to the bottom. The popup is shown at each in turn; the test checks
 * which arrow is visible, clicks one option, and expects the matching callback and the popup to
 * close.
 */
package com.elnoren.mobile.study.home;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.mobile.resource.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import d.g.x.m2.f.g.menu.UninterestedPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UninterestedPopupTest {

    @Test
    public void thePopupSitsBelowARowOrAboveOneNearTheBottomAndHandsOnTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View top = new View(activity);
        View bottom = new View(activity);
        root.addView(top, new FrameLayout.LayoutParams(100, 40, Gravity.TOP));
        root.addView(bottom, new FrameLayout.LayoutParams(100, 40, Gravity.BOTTOM));
        activity.setContentView(root);
        // The measure and layout are done by hand with exact sizes, so the two views have real
        // positions before showAtView reads them: top spans 0 to 40 and bottom spans 760 to 800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        // Slot 0 records the onUninterested argument and slot 1 the onReport argument; the array
        // lets the anonymous listener write them.
        final Resource[] heard = new Resource[2];
        UninterestedPopup popup = new UninterestedPopup(activity);
        popup.setListener(new UninterestedPopup.UninterestedListener() {
            @Override
            public void onUninterested(Resource resource) {
                heard[0] = resource;
            }

            @Override
            public void onReport(Resource resource) {
                heard[1] = resource;
            }
        });
        Resource first = new Resource();
        // With room below the top row, the popup opens under it with arrowUp showing.
        popup.showAtView(top, first);
        assertTrue(popup.popupWindow.isShowing());
        assertEquals(View.VISIBLE, popup.arrowUp.getVisibility());
        assertEquals(View.GONE, popup.arrowDown.getVisibility());
        popup.uninterestedView.performClick();
        // The listener gets the very resource passed to showAtView, and the click also dismisses
        // the popup.
        assertSame(first, heard[0]);
        assertFalse(popup.popupWindow.isShowing());

        Resource second = new Resource();
        // With the anchor at the bottom edge, the popup opens above it with arrowDown showing.
        popup.showAtView(bottom, second);
        assertEquals(View.GONE, popup.arrowUp.getVisibility());
        assertEquals(View.VISIBLE, popup.arrowDown.getVisibility());
        popup.reportView.performClick();
        assertSame(second, heard[1]);
        assertFalse(popup.popupWindow.isShowing());
    }
}
