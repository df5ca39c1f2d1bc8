/*
 * Starts WebAppViewerActivity with a local asset page and checks how it behaves around the
 * WebView. The checks cover back handling, volume keys, orientation, activity results, the file
 * chooser, the finish broadcast, and the soft-key variant. viewerIntent builds what a caller
 * passes: WebViewerParams, whose three flags each test sets through start, plus a page id. page
 * returns the WebView shadow. toPage parses the last script the activity evaluated back into its
 * protocol name and data, and the other test classes here reuse these helpers.
 */
package com.elnoren.mobile.webapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import common.app.base.permission.ReceiverPermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAppViewerActivityTest {

    static final String PAGE = "file:///android_asset/page.html";

    /** The intent a caller builds: the page's params, and a page id. */
    static Intent viewerIntent(Class<? extends Activity> screen, int systemBtnCanBack, int volumeEnable, int autoRotateFlag) {
        WebViewerParams params = new WebViewerParams();
        params.url = PAGE;
        params.title = "学习通知";
        params.useClientTool = 1;
        params.systemBtnCanBack = systemBtnCanBack;
        params.volumeEnable = volumeEnable;
        params.autoRotateFlag = autoRotateFlag;
        // The intent names the screen by class name within the com.elnoren.mobile package. The
        // page id extra reappears in the fragment's arguments as pageId.
        return new Intent().setClassName("com.elnoren.mobile", screen.getName())
                .putExtra(WebViewerParams.EXTRA, params).putExtra("WebAppViewerFragment_pageId", "p1");
    }

    static WebAppViewerActivity start(int systemBtnCanBack, int volumeEnable, int autoRotateFlag) {
        return Robolectric.buildActivity(WebAppViewerActivity.class,
                viewerIntent(WebAppViewerActivity.class, systemBtnCanBack, volumeEnable, autoRotateFlag)).setup().get();
    }

    static ShadowWebView page(WebAppViewerActivity activity) {
        return shadowOf(activity.webAppFragment.webView);
    }

    /** The last message the page got: {name, data}, or null. */
    static String[] toPage(WebAppViewerActivity activity) throws Exception {
        String js = page(activity).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        // Evaluated scripts take the form window.jsBridge && jsBridge.trigger("NAME","DATA").
        // Skipping the 8 characters of trigger( and the closing parenthesis, then wrapping the
        // rest in brackets, yields a JSON array of two strings. For example,
        // trigger("CLIENT_VOLUME_CONTROL","{\"status\":2}") parses to the name
        // CLIENT_VOLUME_CONTROL and the data {"status":2}.
        org.json.JSONArray args = new org.json.JSONArray("[" + js.substring(js.indexOf("trigger(") + 8, js.length() - 1) + "]");
        return new String[]{args.getString(0), args.getString(1)};
    }

    @Test
    public void opensThePageUnderItsTitleWithTheBridge() {
        WebAppViewerActivity activity = start(0, 0, 0);
        assertEquals(PAGE, page(activity).getLastLoadedUrl());
        assertEquals("p1", activity.webAppFragment.getArguments().getString("pageId"));
        assertTrue(page(activity).getJavascriptInterface(WebAppBridge.NAME) instanceof WebAppBridge);
        // useClientTool is 1 in viewerIntent, and the toolbar is shown.
        assertTrue(activity.webAppFragment.toolbar.isShown());
    }

    @Test
    public void backStepsThroughThePageThenAsksForASecondPressToExit() {
        // With systemBtnCanBack 1, back first steps the WebView back while it can go back. Once it
        // cannot, the first press shows a toast and the second press finishes the activity.
        WebAppViewerActivity activity = start(1, 0, 0);
        page(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page(activity).getGoBackInvocations());
        assertTrue(activity.canGoBackChecker.canGoBack());

        page(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anActiveBackHandlerTakesBackOnceThenBackCloses() {
        WebAppViewerActivity activity = start(0, 0, 0);
        final int[] handled = {0};
        // An active back handler consumes exactly one back press; the next press closes the
        // screen.
        activity.getBackHandler().set(() -> handled[0]++);
        activity.onBackPressed();
        assertEquals(1, handled[0]);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysGoToThePageOnlyWhenEnabled() {
        WebAppViewerActivity activity = start(0, 1, 0);
        // With volumeEnable 1, volume down is consumed and reported to the page as status 2. With
        // the flag off, the key is not consumed and nothing reaches the page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("window.jsBridge && jsBridge.trigger(\"CLIENT_VOLUME_CONTROL\",\"{\\\"status\\\":2}\")",
                page(activity).getLastEvaluatedJavascript());

        WebAppViewerActivity off = start(0, 0, 0);
        assertFalse(off.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(page(off).getLastEvaluatedJavascript());
    }

    @Test
    public void turnsAreToldToThePageAndFollowedWithAutoRotateButAFlatDeviceChangesNothing() {
        WebAppViewerActivity activity = start(0, 0, 1);
        // onEnabled starts the orientation callback. A reading of 90 degrees is then told to the
        // page as orientation 3 and, because auto-rotate is on, requests reverse landscape.
        activity.orientationCallback.onEnabled();
        activity.orientationListener.onOrientationChanged(90);
        assertTrue(page(activity).getLastEvaluatedJavascript().contains("CLIENT_ORIENTATION_EVENT\",\"{\\\"orientation\\\":3}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // A reading of -1, the unknown value the orientation listener gives when the device lies
        // flat, leaves both orientationMode and the requested orientation as they were.
        activity.orientationListener.onOrientationChanged(-1);
        assertEquals(3, activity.orientationMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void resultsPeelALevelPassInfoToThePageAndCloseOnGoBack() {
        WebAppViewerActivity activity = start(0, 0, 0);
        // Request code 20565 with a value extra passes that value to the page as
        // CLIENT_WEB_EXTRAINFO and keeps the screen open. The same code with level 2 finishes the
        // screen and returns level 1, one level fewer.
        activity.onActivityResult(20565, Activity.RESULT_OK, new Intent().putExtra("value", "{\"a\":1}"));
        assertTrue(page(activity).getLastEvaluatedJavascript().contains("CLIENT_WEB_EXTRAINFO"));
        assertFalse(activity.isFinishing());

        activity.onActivityResult(20565, Activity.RESULT_OK, new Intent().putExtra("level", 2));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("level", -1));

        WebAppViewerActivity other = start(0, 0, 0);
        // A cancelled result under 34928 still finishes the screen, and the result code set is
        // RESULT_OK.
        other.onActivityResult(34928, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
    }

    @Test
    public void theChosenFileGoesToThePageOnceAndACancelGivesNothing() {
        WebAppViewerActivity activity = start(0, 0, 0);
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient.FileChooserParams chooser = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        page(activity).getWebChromeClient().onShowFileChooser(activity.webAppFragment.webView, callback, chooser);
        // The chooser is started with request code 12, and the OK result's data Uri reaches the
        // callback once. The helper's upload callback is then cleared, so a later result cannot
        // reach it again.
        assertEquals(12, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", chosen[0][0].toString());
        assertNull(activity.webAppFragment.getWebHelper().getUploadCallback());

        page(activity).getWebChromeClient().onShowFileChooser(activity.webAppFragment.webView, callback, chooser);
        // A cancel hands null to the callback, overwriting the previous choice.
        activity.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void theFinishBroadcastReloadsThePage() {
        WebAppViewerActivity activity = start(0, 0, 0);
        // The broadcast is sent with the app's receiver permission. Idling the looper delivers it,
        // and the page reloads exactly once.
        activity.sendBroadcast(new Intent(WebAppViewerActivity.MAP_ACTIVITY_CLASS_NAME), ReceiverPermissions.getReceiverPermission(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page(activity).getReloadInvocations());
    }

    @Test
    public void theSoftKeyVariantOpensThePageAndClosesOnGoBack() {
        WebAppViewerShowSoftKeyActivity activity = Robolectric.buildActivity(WebAppViewerShowSoftKeyActivity.class,
                viewerIntent(WebAppViewerShowSoftKeyActivity.class, 1, 0, 0)).setup().get();
        assertEquals(PAGE, shadowOf(activity.webAppFragment.webView).getLastLoadedUrl());
        // One back press with systemBtnCanBack 1 does not close the variant; a goBack result under
        // 20565 does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onActivityResult(20565, Activity.RESULT_OK, new Intent().putExtra("goBack", true));
        assertTrue(activity.isFinishing());
    }
}
