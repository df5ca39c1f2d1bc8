/*
 * Exercises CLIENT_SNAPSHOT through the bridge. The page asks for a floating capture button, a tap
 * captures the page, and the captureStatus in the request decides what is done with the image:
 * sent to the page and opened, forwarded, passed to an image picker, or uploaded. Screen-capture
 * consent is held by the ScreenCaptureManager singleton, so it is released before each test and
 * again mid-test wherever a fresh permission request is wanted. The qualifiers fix the screen at
 * 360 by 640 dp.
 */
package com.elnoren.mobile.webapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.forward.ui.ForwardActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import d.app.mobile.media.screen.ScreenCaptureManager;
import d.app.mobile.webapp.protocol.ImagePickerActivity;
import server.LocalApiServer;

import static com.elnoren.mobile.webapp.WebAppBridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CLIENT_SNAPSHOT through the bridge: the float button, the consent, and what becomes of the image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SnapshotTest {

    /**
     * Without this release, consent granted in an earlier test would carry over, and the first tap
     * would never start the permission request that capture answers.
     */
    @Before
    public void noConsentYet() {
        ScreenCaptureManager.getInstance().release();
    }

    /** What the page got last under CLIENT_SNAPSHOT, or "". */
    static String lastToPage(WebAppViewerActivity activity) throws Exception {
        String[] message = WebAppViewerActivityTest.toPage(activity);
        // Gives "" rather than null so that callers can use contains on the result directly.
        return message == null || !message[0].equals("CLIENT_SNAPSHOT") ? "" : message[1];
    }

    /** Taps the float button; the first time the user consents to screen capture. */
    static void capture(WebAppViewerActivity activity, boolean consent) {
        activity.getWindow().getDecorView().findViewById(R.id.float_capture_button).performClick();
        if (consent) {
            // The first tap starts the screen-capture permission request, and answering it OK
            // grants consent. Later taps reuse that consent and start no request, which is why
            // they pass false.
            Intent asked = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        }
        // Lets the capture and the work it posts run on the main looper before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatButtonCapturesThePageAndSendsItThenOpensIt() throws Exception {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // Truncated JSON adds no float button.
        call(activity, "CLIENT_SNAPSHOT", "{\"mode\":1,");
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.float_capture_button));
        // captureStatus 0 sends the image to the page as one file of type image/png, whose data
        // begins with the prefix checked below, and then opens it with ACTION_VIEW.
        call(activity, "CLIENT_SNAPSHOT", "{\"mode\":1,\"floatingMode\":1,\"captureStatus\":0}");
        capture(activity, true);
        JSONObject sent = new JSONObject(lastToPage(activity)).getJSONArray("files").getJSONObject(0);
        assertEquals("image/png", sent.getString("type"));
        assertTrue(sent.getString("data").startsWith("iVBORw0K"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, activity.webAppFragment.toolbar.getVisibility());

        capture(activity, false);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Leaving the page removes the float button.
        activity.webAppFragment.onPageExit();
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.float_capture_button));
    }

    @Test
    public void theCaptureIsForwardedOrPicked() throws Exception {
        WebAppViewerActivity activity = WebAppBridgeTest.page();
        // captureStatus 1 writes the capture to a local file and opens ForwardActivity with that
        // file's path in sourceData.
        call(activity, "CLIENT_SNAPSHOT", "{\"mode\":1,\"floatingMode\":1,\"captureStatus\":1}");
        capture(activity, true);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData source = forward.getParcelableExtra("sourceData");
        assertTrue(new File(source.getPictureInfoList().get(0).getLocalPath()).exists());

        // With mode 2 and captureStatus 2, the capture opens ImagePickerActivity instead. The
        // picker's images string is passed back to the page unchanged as files.
        call(activity, "CLIENT_SNAPSHOT", "{\"mode\":2,\"floatingMode\":1,\"captureStatus\":2}");
        capture(activity, false);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("images", "[\"a.png\"]"));
        assertEquals("[\"a.png\"]", new JSONObject(lastToPage(activity)).getString("files"));
    }

    @Test
    public void theCaptureIsUploadedWithThePagesFieldsAndADeniedPermissionIsTold() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            final WebAppViewerActivity activity = WebAppBridgeTest.page();
            // captureStatus 3 uploads the capture using the page's extraParams. The answer holds
            // the server's objectId plus captureStatus 1, and echoes funConfig back under the
            // lowercase key funconfig.
            call(activity, "CLIENT_SNAPSHOT", "{\"mode\":1,\"floatingMode\":1,\"captureStatus\":3,"
                    + "\"extraParams\":\"{\\\"uploadtype\\\":\\\"exam\\\"}\",\"funConfig\":\"f9\"}");
            capture(activity, true);
            TestSupport.waitFor(() -> lastToPage(activity).contains("captureStatus"));
            assertEquals("{\"objectId\":\"obj1\",\"captureStatus\":1,\"funconfig\":\"f9\"}", lastToPage(activity));

            // With consent released, captureStatus 4 starts a permission request. Cancelling it
            // tells the page permissionStatus -1.
            ScreenCaptureManager.getInstance().release();
            call(activity, "CLIENT_SNAPSHOT", "{\"captureStatus\":4}");
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            assertEquals("{\"permissionStatus\":-1}", lastToPage(activity));
        } finally {
            server.stop();
        }
    }
}
