/*
 * Holds the helpers the other bridge tests share. page opens a viewer with default flags, and call
 * invokes the bridge's postNotification as page script would, then idles the main looper. The
 * tests check that CLIENT_SHOW_MESSAGE posts a ForceOprationMsgEvent on the default EventBus and
 * that CLIENT_REPLY_MINE opens the reply list. This class registers itself as a subscriber only
 * inside the test that needs events, and unregisters after every test.
 */
package com.elnoren.mobile.webapp;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.group.ui.ReplyMeAndMyReplyActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each protocol called by a page through the bridge, as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {

    /**
     * Filled by onMessage while this test instance is registered on the default EventBus.
     */
    final List<ForceOprationMsgEvent> messages = new ArrayList<>();

    @Subscribe
    public void onMessage(ForceOprationMsgEvent event) {
        messages.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three flags are 0: system back cannot step the page, volume keys are not passed to the
     * page, and auto-rotate is off.
     */
    static WebAppViewerActivity page() {
        return WebAppViewerActivityTest.start(0, 0, 0);
    }

    /** The page calls androidjsbridge.postNotification(name, json). */
    static void call(WebAppViewerActivity activity, String name, String json) {
        ((WebAppBridge) WebAppViewerActivityTest.page(activity).getJavascriptInterface(WebAppBridge.NAME)).postNotification(name, json);
        // Idling the main looper runs whatever the bridge posted, so results are in place when
        // call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showMessagePostsTheMessageAndBadJsonAnEmptyOne() {
        EventBus.getDefault().register(this);
        WebAppViewerActivity activity = page();
        call(activity, "CLIENT_SHOW_MESSAGE", "{\"message\":\"请先完成考试\"}");
        // Three calls yield two events. The test expects the non-JSON body to post an empty
        // message and the empty body to post nothing.
        call(activity, "CLIENT_SHOW_MESSAGE", "");
        call(activity, "CLIENT_SHOW_MESSAGE", "not json");
        assertEquals(2, messages.size());
        assertEquals("请先完成考试", messages.get(0).message);
        assertEquals(1, messages.get(0).type);
        assertEquals("", messages.get(1).message);
    }

    @Test
    public void replyMineOpensTheReplyListWithItsTopBarAndAnUnknownNameNothing() {
        WebAppViewerActivity activity = page();
        // An unknown protocol name starts no activity.
        call(activity, "CLIENT_NO_SUCH_THING", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(activity, "CLIENT_REPLY_MINE", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyMeAndMyReplyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShowTopBar", false));
    }
}
