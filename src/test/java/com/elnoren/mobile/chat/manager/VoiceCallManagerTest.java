/*
 * Tests VoiceCallManager against the SDK's call manager and the local API server. It covers
 * dialled and incoming calls, answering, muting, the floating view, timeouts, network loss, each
 * way a call ends, and the chat messages left behind. Each test signs in as 1001, drives the peer
 * through the SDK's remote calls, and checks states, screen texts, notifications, toasts and the
 * last message with the peer. The main looper is idled by hand, so the order of a remote call, an
 * idle and an assertion matters. endTheCall releases the manager, ends any SDK call and removes
 * call messages, so no call carries over into the next test.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.CallManager.CallingState;
import com.elnoren.mobile.chat.ui.VoiceCallActivity;
import com.elnoren.mobile.chat.widget.FloatVoiceCallView;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.Gson;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.app.mobile.chat.event.CallStateChangedEvent;
import lib.app.mobile.chat.event.CallTipEvent;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice calls through the IM stand-in's call manager, whose remote* calls stand for the peer:
 * 1003 takes calls through the IM SDK, 1002 is offline, 1005's client takes them over RTC.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final EMCallManager sdk = EMClient.getInstance().callManager();
    /**
     * Every screen built from a started intent, kept so that endTheCall can destroy each one.
     */
    private final List<ActivityController<VoiceCallActivity>> screens = new ArrayList<>();
    /**
     * Filled only after this test registers with EventBus, which dial and one test do.
     */
    private final List<CallStateChangedEvent> stateEvents = new ArrayList<>();
    /**
     * Copy-on-write so that tips may be added off the test's thread while waitFor polls the size.
     */
    private final List<CallTipEvent> tips = new CopyOnWriteArrayList<>();
    private LocalApiServer server;

    @Before
    public void signIn() throws Exception {
        server = LocalApiServer.start();
        login("1001");
        // Stores the signed-in user's name next to the uid and puid that login wrote.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("name", "张小明").commit();
    }

    @After
    public void endTheCall() {
        // getInstance is null when no manager is alive, for example after a call that already
        // ended and was released.
        if (VoiceCallManager.getInstance() != null) {
            VoiceCallManager.getInstance().release();
        }
        // Lets the release's posted work run for a second before the SDK's side is ended.
        idleFor(1);
        // Ends any call the SDK still holds, so the next test's remoteCall or dial is not refused
        // as busy.
        sdk.remoteEnd(CallError.ERROR_NONE);
        for (ActivityController<VoiceCallActivity> screen : screens) {
            screen.destroy();
        }
        // Called even if this test never registered; EventBus only logs that case.
        EventBus.getDefault().unregister(this);
        for (String peer : new String[]{"1002", "1003", "1005"}) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(peer);
            if (conversation != null) {
                for (EMMessage message : conversation.getAllMessages()) {
                    // Removes only the messages flagged attChatCall, so other messages survive. A
                    // conversation left empty is deleted, and true also deletes its stored
                    // messages.
                    if (message.getBooleanAttribute("attChatCall", false)) {
                        conversation.removeMessage(message.getMsgId());
                    }
                }
                if (conversation.getAllMessages().isEmpty()) {
                    EMClient.getInstance().chatManager().deleteConversation(peer, true);
                }
            }
        }
        server.stop();
    }

    @Subscribe
    public void onCallStateChanged(CallStateChangedEvent event) {
        stateEvents.add(event);
    }

    @Subscribe
    public void onCallTip(CallTipEvent event) {
        tips.add(event);
    }

    /**
     * Moves Robolectric's clock on by whole seconds and runs everything due, which is how the 30,
     * 58 and 60 second timers are reached without waiting in real time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the call as the chat screen does, once the peer's contact is known. */
    private VoiceCallManager call(String peer, boolean incoming, ContactPersonInfo contact) throws Exception {
        // obtain makes sure a manager exists from here on; tests later expect getInstance to be
        // null once it is released.
        VoiceCallManager manager = VoiceCallManager.obtain(app);
        manager.prepareCall(peer, incoming, contact);
        // startCall is called only once getContactPerson is set, because after prepareCall the
        // contact may still be loading from the server.
        waitFor(() -> manager.getContactPerson() != null);
        manager.startCall();
        return manager;
    }

    /**
     * Dials the peer and waits out the tip that the peer may be away, which comes at 20 s and goes
     * at 35 s: its thread's sleeps move Robolectric's clock on at once.
     */
    private VoiceCallManager dial(String peer, ContactPersonInfo contact) throws Exception {
        // Registering the same subscriber twice would make EventBus throw, so a second dial in one
        // test skips it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Drops tips from an earlier dial in the same test, so the count below covers only this
        // call.
        tips.clear();
        VoiceCallManager manager = call(peer, false, contact);
        // When this returns, tips holds exactly this call's two events, the tip shown and then
        // hidden, which the timeout test reads by index.
        waitFor(() -> tips.size() == 2);
        return manager;
    }

    /** The screen that the manager started. */
    private VoiceCallActivity screen() {
        // getNextStartedActivity only records the intent, so the screen is built and set up here
        // from it; each use needs its own started intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VoiceCallActivity> controller = Robolectric.buildActivity(VoiceCallActivity.class, started).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last message with the peer. */
    private static String lastText(String peer) {
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        // The last message must have a text body, and the conversation must exist and hold at
        // least one message.
        return ((EMTextMessageBody) messages.get(messages.size() - 1).getBody()).getMessage();
    }

    private static EMMessage lastMessage(String peer) {
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation(peer).getAllMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void aDialledCallIsAcceptedRunsMutesAndHangsUpWithItsDuration() throws Exception {
        VoiceCallManager manager = dial("1003", null);
        VoiceCallActivity screen = screen();
        // For 1003 the call runs through the SDK, whose remote calls below answer and end it.
        assertFalse(manager.isRtcSupported());
        assertEquals("王芳", screen.nameView.getText().toString());
        assertEquals("正在等待对方接受邀请…", screen.stateView.getText().toString());

        sdk.remoteAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话中", screen.stateView.getText().toString());
        // Polled rather than idled for a fixed time, because the displayed time reaches 00:02 only
        // as time passes between polls.
        waitFor(() -> "00:02".equals(screen.durationView.getText().toString()));

        click(screen.muteButton);
        // Checked on the system AudioManager, so the microphone itself must be muted, not only the
        // button's label changed.
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        assertEquals("取消静音", screen.muteButton.getText().toString());

        click(screen.hangupButton);
        assertEquals(CallingState.DISCONNNECTED, manager.getCallingState());
        EMMessage tip = lastMessage("1003");
        // We ended the call, so its tip is stored as sent; when the peer ends it, the tip is
        // received, as the next test checks.
        assertEquals(EMMessage.Direct.SEND, tip.direct());
        // The display read 00:02 when waiting stopped, so by hang-up the stored duration may read
        // 00:02 or 00:03.
        assertTrue(lastText("1003").matches("通话时长 00:0[23]"));
        // The screen finishes a moment after the call ends, so one second is idled before
        // isFinishing and getInstance are checked.
        idleFor(1);
        assertTrue(screen.isFinishing());
        assertNull(VoiceCallManager.getInstance());
    }

    @Test
    public void anIncomingCallRingsIsAnsweredFloatsAndEndsWhenThePeerHangsUp() throws Exception {
        // The SDK must hold the incoming call before the manager prepares it as incoming.
        assertTrue(sdk.remoteCall("1003"));
        VoiceCallManager manager = call("1003", true, null);
        VoiceCallActivity screen = screen();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ringing = shadowOf(notifications).getNotification(VoiceCallManager.notificationId);
        assertEquals("收到王芳的语音聊天邀请", shadowOf(ringing).getContentTitle().toString());
        assertEquals("邀请你进行语音通话…", screen.stateView.getText().toString());
        // While the call rings, only answering and refusing apply, so hang-up stays hidden until
        // the call is answered.
        assertEquals(View.GONE, screen.hangupButton.getVisibility());

        click(screen.answerButton);
        assertEquals(CallingState.IN_CALL, manager.getCallingState());
        assertEquals("通话中", screen.stateView.getText().toString());
        assertEquals(View.VISIBLE, screen.hangupButton.getVisibility());

        // Going back leaves the call running: the notification under the same id changes, and a
        // floating view is added to the window manager.
        screen.onBackPressed();
        assertEquals("正在语音电话", shadowOf(shadowOf(notifications).getNotification(VoiceCallManager.notificationId)).getContentTitle().toString());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The floating view is taken to be the last view added to the window manager.
        FloatVoiceCallView floating = (FloatVoiceCallView) windows.getViews().get(windows.getViews().size() - 1);
        waitFor(() -> floating.getText().toString().matches("00:0\\d"));
        // Tapping the floating view reopens the call screen and removes the view.
        click(floating);
        assertEquals(VoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(windows.getViews().contains(floating));

        sdk.remoteEnd(CallError.ERROR_NONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallingState.DISCONNNECTED, manager.getCallingState());
        EMMessage tip = lastMessage("1003");
        assertEquals(EMMessage.Direct.RECEIVE, tip.direct());
        // Any single-digit seconds value passes, since how long the call ran depends on the real
        // sleeps in waitFor.
        assertTrue(lastText("1003").matches("通话时长 00:0\\d"));
        // Ending the call cancels its notification.
        assertNull(shadowOf(notifications).getNotification(VoiceCallManager.notificationId));
    }

    @Test
    public void anIncomingCallRefusedTellsTheSdkAndKeepsTheTip() throws Exception {
        assertTrue(sdk.remoteCall("1003"));
        VoiceCallManager manager = call("1003", true, null);
        VoiceCallActivity screen = screen();
        click(screen.refuseButton);
        assertEquals(CallingState.REFUESD, manager.getCallingState());
        assertEquals("已拒绝", screen.stateView.getText().toString());
        assertEquals("已拒绝", lastText("1003"));
        // the SDK's call is over: the peer may call again
        assertTrue(sdk.remoteCall("1003"));
        idleFor(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDialledCallTimesOutAfter58Seconds() throws Exception {
        VoiceCallManager manager = dial("1003", null);
        VoiceCallActivity screen = screen();
        // Tips arrive in order: first the tip is shown, then the same tip is hidden.
        assertEquals(R.string.call_not_answer, tips.get(0).getResId());
        assertEquals(View.VISIBLE, tips.get(0).getVisibility());
        assertEquals(View.GONE, tips.get(1).getVisibility());
        // The dialled call stays CONNECTED while it rings unanswered.
        assertEquals(CallingState.CONNECTED, manager.getCallingState());
        // 58 more seconds of clock reach the dial's timeout, which shows a toast, updates the
        // screen's state and stores a message.
        idleFor(58);
        assertEquals("连接超时，对方无应答", ShadowToast.getTextOfLatestToast());
        assertEquals("对方无应答", screen.stateView.getText().toString());
        assertEquals("对方无应答", lastText("1003"));
    }

    @Test
    public void anUnansweredIncomingCallEndsAfter60SecondsEachTimeWithItsTip() throws Exception {
        // Runs twice to show that a second unanswered call is handled like the first; each round
        // adds one message, so the count equals the round number.
        for (int i = 1; i <= 2; i++) {
            assertTrue(sdk.remoteCall("1003"));
            VoiceCallManager manager = call("1003", true, null);
            // Sixty seconds of ringing without an answer end the incoming call.
            idleFor(60);
            assertEquals(CallingState.BEREFUESD, manager.getCallingState());
            assertEquals(i, EMClient.getInstance().chatManager().getConversation("1003").getAllMessages().size());
            assertEquals("对方已取消", lastText("1003"));
            // One more second lets this round's call wind down before the SDK takes the next one.
            idleFor(1);
        }
    }

    @Test
    public void eachWayThePeerEndsADialledCallHasItsStateAndTip() throws Exception {
        // Each row gives the error the peer ends with, the state the manager must reach and the
        // text of the message left. ERROR_NONE before an answer counts as OFFLINE.
        Object[][] cases = {
                {CallError.REJECTED, CallingState.BEREFUESD, "对方已拒绝"},
                {CallError.ERROR_BUSY, CallingState.BUSY, "对方忙线中"},
                {CallError.ERROR_NORESPONSE, CallingState.NORESPONSE, "对方无应答"},
                {CallError.ERROR_NONE, CallingState.OFFLINE, "对方已取消"},
        };
        for (Object[] c : cases) {
            // Each round dials anew, because the previous manager was released, as checked at the
            // end of the round.
            VoiceCallManager manager = dial("1003", null);
            sdk.remoteEnd((CallError) c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], manager.getCallingState());
            assertEquals(c[2], lastText("1003"));
            idleFor(1);
            assertNull(VoiceCallManager.getInstance());
        }
    }

    @Test
    public void aCallLostToTheNetworkEndsAfter30Seconds() throws Exception {
        VoiceCallManager manager = dial("1003", null);
        VoiceCallActivity screen = screen();
        sdk.remoteAnswer();
        shadowOf(Looper.getMainLooper()).idle();
        // Losing the network during an answered call shows the tip first; the call itself ends
        // only 30 seconds later.
        sdk.networkChanged(CallState.NETWORK_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络不稳定", screen.tipView.getText().toString());
        assertEquals(View.VISIBLE, screen.tipView.getVisibility());
        idleFor(30);
        assertEquals(CallingState.DISCONNNECTED, manager.getCallingState());
        // Only the start is fixed, since the minutes and seconds depend on how long the call ran.
        assertTrue(lastText("1003").startsWith("通话中断 00:"));
    }

    @Test
    public void anOfflinePeerIsInvitedByPushAndHangingUpSendsNoTip() throws Exception {
        // Besides dialling, an offline peer gets a chat message flagged is_voice_call as the
        // invitation.
        VoiceCallManager manager = dial("1002", null);
        screen();
        waitFor(() -> "语音聊天邀请".equals(lastText("1002")));
        EMMessage invitation = lastMessage("1002");
        assertTrue(invitation.getBooleanAttribute("is_voice_call", false));
        manager.hangupCall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallingState.CANCED, manager.getCallingState());
        // The invitation is still the last message: hanging up on an offline peer adds no message
        // of its own.
        assertEquals("语音聊天邀请", lastText("1002"));
    }

    @Test
    public void aPeerWhoseClientTakesRtcIsCalledOverRtc() throws Exception {
        // The contact is handed straight to prepareCall, so the wait in call finds it already set.
        ContactPersonInfo contact = new Gson().fromJson("{\"uid\":\"1005\",\"puid\":\"1005\",\"name\":\"赵强\"}", ContactPersonInfo.class);
        VoiceCallManager manager = dial("1005", contact);
        assertTrue(manager.isRtcSupported());
        manager.hangupCall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallingState.CANCED, manager.getCallingState());
        assertEquals("已取消", lastText("1005"));
    }

    @Test
    public void aPeerWhoCannotBeFoundIsToldAndReleased() throws Exception {
        VoiceCallManager manager = VoiceCallManager.obtain(app);
        // A uid the local server cannot resolve, so loading the contact fails and startCall is
        // never reached.
        manager.prepareCall("9999", false, null);
        waitFor(() -> "获取用户信息失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(1);
        assertNull(VoiceCallManager.getInstance());
    }

    @Test
    public void aCallTheSdkCannotPlaceIsToldAndReleasedAtOnce() throws Exception {
        // the SDK is still busy with a call from another user
        assertTrue(sdk.remoteCall("1005"));
        // Registered directly rather than through dial, because no tips will arrive to wait for.
        EventBus.getDefault().register(this);
        call("1003", false, null);
        // Matches only the shared ending of the retry toasts, so any reason before it passes.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("请稍后重试"));
        idleFor(1);
        assertNull(VoiceCallManager.getInstance());
        // The refused call is released before any tip is sent.
        assertTrue(tips.isEmpty());
    }

    @Test
    public void releasingTwiceTearsDownOnce() throws Exception {
        VoiceCallManager manager = dial("1003", null);
        // Drops the events from dial so that only those of the releases are counted.
        stateEvents.clear();
        manager.release();
        manager.release();
        idleFor(1);
        // The second release adds nothing: one state event, ending in FINISH.
        assertEquals(1, stateEvents.size());
        assertEquals(CallingState.FINISH, manager.getCallingState());
    }

    @Test
    public void durationsShowMinutesAndSecondsAndHoursFromAnHourInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // The offset of this zone is not a whole number of hours, so a duration formatted as a
        // time of day in the default zone would come out shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            VoiceCallManager manager = VoiceCallManager.obtain(app);
            // 65 000 ms is 1 min 5 s, shown as mm:ss; 3 725 000 ms is 1 h 2 min 5 s, and from an
            // hour on the hours are put in front.
            assertEquals("01:05", manager.formatDuration(65_000));
            assertEquals("01:02:05", manager.formatDuration(3_725_000));
        } finally {
            // The default zone applies to the whole process, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
