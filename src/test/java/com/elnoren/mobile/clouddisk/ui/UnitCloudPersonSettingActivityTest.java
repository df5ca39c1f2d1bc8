/*
 * Tests the per-person rights on a unit cloud disk folder against a LocalApiServer that keeps
 * saved rights between screens. open goes through the static start from a caller activity, builds
 * the screen from the intent that call produced, and waits until four rights rows are shown and
 * loading has ended. The save action is visible only while the switches differ from the last
 * loaded or saved state. Leaving after a save returns AUTH_RESULT_CODE with the person's rights;
 * leaving after a refused save or without saving gives RESULT_CANCELED.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.UnitPerson;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitCloudPersonSettingActivityTest {

    /**
     * A fresh server per test. Within one test it keeps rights saved from one screen, so the next
     * screen opened loads them.
     */
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the settings of 李华 on folder f100 of unit 2001, who may view and download there. */
    private UnitCloudPersonSettingActivity open() throws Exception {
        // A throwaway caller activity, used only so the intent built by start can be captured from
        // it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UnitPerson person = new Gson().fromJson("{\"puid\":\"1002\",\"name\":\"李华\"}", UnitPerson.class);
        CloudDiskFile1 folder = new Gson().fromJson("{\"objectId\":\"f100\",\"name\":\"教研资料\",\"cloudType\":1}", CloudDiskFile1.class);
        // The null and the 5 are passed as they stand; the folder is f100 of unit 2001.
        UnitCloudPersonSettingActivity.start(caller, person, null, folder, "2001", 5);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        UnitCloudPersonSettingActivity activity = Robolectric.buildActivity(UnitCloudPersonSettingActivity.class, intent).setup().get();
        // Both conditions are needed: the rows can appear before the loading view is hidden.
        TestSupport.waitFor(() -> activity.recyclerView.getChildCount() == 4 && activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    private static void toggle(UnitCloudPersonSettingActivity activity, int row) {
        activity.recyclerView.getChildAt(row).findViewById(R.id.sw_auth).performClick();
    }

    @Test
    public void savedRightsGoBackWithThePerson() throws Exception {
        UnitCloudPersonSettingActivity activity = open();
        View save = activity.toolbar.getRightAction();
        // Save starts hidden because nothing has changed yet.
        assertEquals(View.GONE, save.getVisibility());
        toggle(activity, 1);
        assertEquals(View.VISIBLE, save.getVisibility());
        // Turning the same switch back hides save again, so visibility tracks the difference from
        // the loaded state, not the number of taps.
        toggle(activity, 1);
        assertEquals(View.GONE, save.getVisibility());
        toggle(activity, 1);

        save.performClick();
        TestSupport.waitFor(() -> "权限已保存".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save, the saved state becomes the new baseline, so save hides again.
        assertEquals(View.GONE, save.getVisibility());
        activity.toolbar.getLeftAction().performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(UnitCloudPersonSettingActivity.AUTH_RESULT_CODE, shadow.getResultCode());
        UnitPerson person = shadow.getResultIntent().getParcelableExtra("auth");
        // Turning on row 1 added "upload" to the preset view and download. The rights come back in
        // this order.
        assertEquals(Arrays.asList("view", "upload", "download"), person.getAuths());

        // the server keeps them: a new screen shows them
        activity = open();
        // The reopened screen loads the rights from the server, so row 1 is already on.
        assertTrue(((Checkable) activity.recyclerView.getChildAt(1).findViewById(R.id.sw_auth)).isChecked());
    }

    @Test
    public void aRefusedOrNoSaveGivesNoResult() throws Exception {
        UnitCloudPersonSettingActivity activity = open();
        // Row 0 is the view right. Turning it off makes the save refused with the toast below.
        toggle(activity, 0);
        activity.toolbar.getRightAction().performClick();
        TestSupport.waitFor(() -> "请先开启查看权限".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the change pending, so save stays visible.
        assertEquals(View.VISIBLE, activity.toolbar.getRightAction().getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Since nothing was saved, back returns RESULT_CANCELED and no rights.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
