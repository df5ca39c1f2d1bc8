/*
 * Tests the activity that hosts SelectNewOwnerFragment. It forwards the group id into the
 * fragment's arguments together with the new-owner mode, and it must not add a second fragment
 * when it is recreated.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shared.core.app.chat.fragment.SelectNewOwnerFragment;
import shared.core.app.config.Constants;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectNewOwnerActivityTest {

    @Test
    public void hostsTheMemberListInNewOwnerModeOnceOnRecreation() {
        ActivityController<SelectNewOwnerActivity> controller = Robolectric.buildActivity(SelectNewOwnerActivity.class,
                new Intent().putExtra("imGroupId", "g100").putExtra(Constants.KEY_MODE, 0)).setup();
        SelectNewOwnerFragment fragment = (SelectNewOwnerFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        Bundle args = fragment.getArguments();
        assertEquals(Constants.MODE_SELECT_NEW_OWNER, args.getInt(Constants.KEY_MODE));
        assertEquals("g100", args.getString("imGroupId"));
        // The group's member list has two entries, with 1002 first.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals("1002", fragment.adapter.getItem(0));

        // Recreation destroys and rebuilds the activity, and the fragment manager restores the
        // existing fragment. Counting instances catches an activity that adds a new fragment on
        // top of the restored one.
        controller.recreate();
        int hosted = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectNewOwnerFragment) {
                hosted++;
            }
        }
        assertEquals(1, hosted);
    }
}
