/*
 * Robolectric tests that drive AddFriendActivity against a LocalApiServer, which is started before
 * each test and stopped after it, so every case reads the server's canned profile data. Tests sign
 * in through TestSupport.login before building the activity. They then use tap to act on views and
 * waitFor to poll for text that loads asynchronously. The QR card is found by the fragment tag
 * equal to QrcodeDialogFragment's class name, and the dialog helper uses that tag to tell whether
 * the card was shown. Other cases check the scanner request and its result handling, and the
 * navigation to the face-to-face and search screens.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.mine.QrcodeDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    /**
     * Assigned in startServer and stopped in stopServer, so no two tests share a server instance.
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

    /**
     * Yields null when no card has been shown, because findFragmentByTag returns null for an
     * absent tag; assertNull and the waitFor condition below depend on that.
     */
    private QrcodeDialogFragment dialog(AddFriendActivity activity) {
        return (QrcodeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(QrcodeDialogFragment.class.getName());
    }

    @Test
    public void showsMyInviteCodeAndItsQrCard() throws Exception {
        login("1001");
        final AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final TextView code = activity.findViewById(R.id.tv_my_code);
        // The invite code arrives from the server after setup, so the test waits for it before
        // tapping; a tap before it arrives takes the deferred path tested next.
        waitFor(() -> "EL1001".equals(code.getText().toString()));

        tap(code);
        QrcodeDialogFragment dialog = dialog(activity);
        assertEquals("EL1001", ((TextView) dialog.getView().findViewById(R.id.tv_invite_code)).getText().toString());
        // When the code is already loaded the card opens directly, and the activity's showQrCode
        // flag must be left false afterwards.
        assertFalse(activity.showQrCode);
    }

    @Test
    public void aQrTapBeforeTheProfileLoadsShowsTheCardOnceItDoes() throws Exception {
        login("1002");
        final AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // Tapped right after setup, before the profile request has answered, so no card exists
        // yet; waitFor keeps polling until the fragment is added once the profile arrives.
        tap(activity.findViewById(R.id.iv_qr_code));
        waitFor(() -> dialog(activity) != null);
        assertEquals("李华", ((TextView) dialog(activity).getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void signedOutTheCardAsksToSignIn() {
        // No login call here, so the activity runs signed out.
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        tap(activity.findViewById(R.id.tv_my_code));
        // Signed out, the tap adds no card and shows a sign-in toast instead, and the code view
        // keeps its empty text because nothing was loaded.
        assertNull(dialog(activity));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_my_code)).getText().toString());
    }

    @Test
    public void scanStartsTheScannerAndAScannedNumberIsLookedUp() {
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        tap(activity.findViewById(R.id.ll_to_scan));
        // The scanner is started for a result, and the request code 991 is how the activity
        // recognises the reply.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(991, scan.requestCode);

        // A cancelled scan must leave the screen open, with no search started.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        // A successful scan passes the SCAN_RESULT text to the search screen as the "kw" extra and
        // then finishes this screen.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "EL1003"));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFriendSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("EL1003", search.getStringExtra("kw"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceToFaceSearchAndBack() {
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        tap(activity.findViewById(R.id.ll_face_to_face));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceToFaceCreateGroupActivity.class.getName(), next.getComponent().getClassName());

        // The search bar opens the search screen with a plain start, not one that waits for a
        // result.
        tap(activity.findViewById(R.id.search_bar));
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddFriendSearchActivity.class.getName(), next.getComponent().getClassName());

        // The toolbar's left action closes the screen.
        tap(activity.toolbar.getLeftAction());
        assertTrue(activity.isFinishing());
    }
}
