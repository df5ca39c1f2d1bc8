/*
 * Tests the chat room detail screen against LocalApiServer and the IM client's local state, using
 * rooms r300 to r304 whose owners and members come from server data. The open helper signs in and
 * builds the activity with the chatRoomId extra. Member names load asynchronously, so waitFor
 * polls displayedMembers until the expected names arrive. swipeOpen reveals a row's action
 * buttons, and confirm presses the positive button of the latest dialog, so actions that ask first
 * can be completed. One case registers the test on EventBus to collect ConversationChangedEvent,
 * and stopServer unregisters after every test.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.hyphenate.chat.EMClient;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.contacts.profile.PersonProfileActivity;
import app.core.mobile.chat.event.ConversationChangedEvent;
import app.core.mobile.chat.group.AddMemberFragment;
import app.core.tools.nav.FragmentHostActivity;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomDetailActivityTest {

    private LocalApiServer server;
    /**
     * Filled by onConversationChanged only while the test is registered, which happens only in the
     * dismiss test, so other tests leave it empty.
     */
    private final List<ConversationChangedEvent> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Runs after every test, including the ones that never registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Records each posted event so the dismiss test can check there is exactly one and which
     * conversation it names.
     */
    @Subscribe
    public void onConversationChanged(ConversationChangedEvent event) {
        events.add(event);
    }

    private static ChatRoomDetailActivity open(String uid, String chatRoomId) {
        login(uid);
        return Robolectric.buildActivity(ChatRoomDetailActivity.class, new Intent().putExtra("chatRoomId", chatRoomId)).setup().get();
    }

    /** Swipes the member row at this adapter position to the left, which opens its actions. */
    private static View swipeOpen(ListView list, int position) {
        // List positions count header views, so with one header, adapter position 1 is list
        // position 2. getChildAt indexes only the rows on screen, which is why the first visible
        // position is subtracted.
        int listPosition = position + list.getHeaderViewsCount();
        View row = list.getChildAt(listPosition - list.getFirstVisiblePosition());
        // The touch lands on the vertical middle of the row so that it hits that row and not a
        // neighbour.
        float y = row.getTop() + row.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        // A down near the right edge and an up at x 10 on the same y, 100 ms later, make a fast
        // leftward swipe that opens the row's actions.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling lets posted layout or animation work finish before the row is read again.
        shadowOf(Looper.getMainLooper()).idle();
        // The child is fetched again because the list may rebind its rows after the swipe.
        return list.getChildAt(listPosition - list.getFirstVisiblePosition());
    }

    private static void confirm() {
        // The dialog must be showing first, so a missing dialog fails here with a clear assertion
        // rather than inside the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.btn_dialog_positive));
    }

    @Test
    public void showsTheOwnerFirstAndTwentyMembersAtATimeWithNamesFromTheServer() throws Exception {
        final ChatRoomDetailActivity activity = open("1001", "r301");
        // 23 listed members, the owner prepended, the system account left out
        assertEquals("成员(25人)", activity.headerView.memberCountView.getText().toString());
        // The first page holds 20 of the 25 members, with the owner first; the owner's manager
        // value is 5.
        waitFor(() -> activity.displayedMembers.size() == 20 && "李华".equals(activity.displayedMembers.get(0).getShowName()));
        assertEquals("1002", activity.displayedMembers.get(0).getUid());
        assertEquals(5, activity.displayedMembers.get(0).getManager());
        assertEquals("张小明", activity.displayedMembers.get(1).getShowName());
        assertEquals(View.VISIBLE, activity.footerView.loadMoreView.getVisibility());
        // not the owner: no edit, and leaving instead of dismissing
        assertEquals(View.GONE, activity.findViewById(R.id.btn_toggle_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_dismiss_room).getVisibility());

        // The test scrolls down to row 15, then taps the title bar, which must scroll back to the
        // top; two seconds of idling lets the scroll complete.
        activity.memberListView.setSelection(15);
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.titleBarView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, activity.memberListView.getFirstVisiblePosition());

        // Load more appends the remaining 5 rows (20 + 5 = 25), and the footer swaps the load-more
        // view for the all-loaded line.
        tap(activity.footerView.loadMoreView);
        assertEquals(25, activity.displayedMembers.size());
        assertEquals(View.GONE, activity.footerView.loadMoreView.getVisibility());
        assertEquals(View.VISIBLE, activity.footerView.allLoadedView.getVisibility());
    }

    @Test
    public void theHeaderTheRowsAndTheirActionsOpenTheirScreens() throws Exception {
        final ChatRoomDetailActivity activity = open("1001", "r300");
        waitFor(() -> activity.displayedMembers.size() == 4 && "王芳".equals(activity.displayedMembers.get(2).getShowName()));
        ShadowActivity shadow = shadowOf(activity);

        tap(activity.findViewById(R.id.tv_search_member));
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals(SearchChatRoomMemberActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("r300", search.intent.getStringExtra("chatRoomId"));
        // This request code is the one the activity checks in onActivityResult when the search
        // screen returns; the last-but-one test sends it.
        assertEquals(ChatRoomDetailActivity.REQUEST_SEARCH_MEMBER, search.requestCode);

        tap(activity.findViewById(R.id.btn_add_member));
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(FragmentHostActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(AddMemberFragment.class.getName(), add.intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals("r300", add.intent.getStringExtra("imGroupId"));

        tap(activity.findViewById(R.id.ll_room_name));
        Intent rename = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GroupNameEditActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals("周末读书会", rename.getStringExtra("imGroupName"));

        ListView list = activity.memberListView;
        // Position header count + 1 is adapter index 1, the member whose uid is 1002, and the
        // profile opens for that uid.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent profile = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("uid"));
        // the header row is no member
        list.performItemClick(null, 0, 0);
        assertNull(shadow.getNextStartedActivityForResult());

        // In r300 user 1001 is the owner, so the swiped row shows the delete button. The
        // add-friend button opens ValidateFriendActivity with flag false and the
        // VALIDATE_FRIEND_FLAG request code.
        View row = swipeOpen(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_member_delete).getVisibility());
        tap(row.findViewById(R.id.btn_member_add_friend));
        ShadowActivity.IntentForResult friend = shadow.getNextStartedActivityForResult();
        assertEquals(ValidateFriendActivity.class.getName(), friend.intent.getComponent().getClassName());
        assertEquals("1002", friend.intent.getStringExtra("uid"));
        assertFalse(friend.intent.getBooleanExtra("flag", true));
        assertEquals(ChatRoomDetailActivity.VALIDATE_FRIEND_FLAG, friend.requestCode);
    }

    @Test
    public void theOwnerRemovesAMemberThenDismissesTheRoom() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A folder entry and a saved conversation for r302 are seeded so the dismissal can be seen
        // removing them, while the g100 entry must survive.
        app.getSharedPreferences("conversation_folders", 0).edit()
                .putString("conversations", "{\"r302\":\"f1\",\"g100\":\"f1\"}").commit();
        app.getSharedPreferences("chat_conversations", 0).edit().putString("r302", "{}").commit();
        // Registered before the activity opens so that no event is missed.
        EventBus.getDefault().register(this);
        final ChatRoomDetailActivity activity = open("1001", "r302");
        waitFor(() -> activity.displayedMembers.size() == 3 && "王芳".equals(activity.displayedMembers.get(2).getShowName()));

        // Adapter index 2 is the third member; after confirmation the list drops to 2 rows and the
        // IM room keeps only 1002.
        View row = swipeOpen(activity.memberListView, 2);
        tap(row.findViewById(R.id.btn_member_delete));
        confirm();
        waitFor(() -> activity.displayedMembers.size() == 2);
        assertEquals("[1002]", EMClient.getInstance().chatroomManager().getChatRoom("r302").getMemberList().toString());

        tap(activity.findViewById(R.id.btn_dismiss_room));
        confirm();
        // Dismissal finishes with RESULT_GROUP_DISMISSED and removes r302 from the folder map, the
        // IM conversations and the saved conversations. It also posts exactly one event, which
        // names r302.
        waitFor(activity::isFinishing);
        assertEquals(ChatRoomDetailActivity.RESULT_GROUP_DISMISSED, shadowOf(activity).getResultCode());
        assertEquals("{\"g100\":\"f1\"}", app.getSharedPreferences("conversation_folders", 0).getString("conversations", null));
        assertNull(EMClient.getInstance().chatManager().getConversation("r302"));
        assertFalse(app.getSharedPreferences("chat_conversations", 0).contains("r302"));
        assertEquals(1, events.size());
        assertEquals("r302", events.get(0).getConversationId());
    }

    @Test
    public void aRoomTheServerNoLongerHasStaysOpenWithItsMessage() throws Exception {
        // User 1003 dismisses r303 here, so the server no longer has the room when the second
        // screen tries again.
        ChatRoomDetailActivity first = open("1003", "r303");
        tap(first.findViewById(R.id.btn_dismiss_room));
        confirm();
        waitFor(first::isFinishing);

        final ChatRoomDetailActivity second = open("1003", "r303");
        tap(second.findViewById(R.id.btn_dismiss_room));
        confirm();
        // The server's error arrives as a toast, and the screen stays open instead of finishing.
        waitFor(() -> "聊天室不存在或已解散".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void aMemberLeavesTheRoom() throws Exception {
        ChatRoomDetailActivity activity = open("1001", "r304");
        // In r304 user 1001 is only a member, so the dismiss button is hidden. Leaving needs only
        // a confirmation, finishes at once and removes the room from the IM client.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_dismiss_room).getVisibility());
        tap(activity.findViewById(R.id.btn_exit_room));
        confirm();
        assertTrue(activity.isFinishing());
        assertNull(EMClient.getInstance().chatroomManager().getChatRoom("r304"));
    }

    @Test
    public void backFirstCollapsesTheOwnersExpandedList() throws Exception {
        final ChatRoomDetailActivity activity = open("1001", "r300");
        // Only the owner has the edit toggle. The first back press collapses the expanded list
        // instead of leaving, and the second one finishes.
        tap(activity.findViewById(R.id.btn_toggle_edit));
        assertTrue(activity.isExpanded);
        activity.onBackPressed();
        assertFalse(activity.isExpanded);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void membersFetchedAfterThePageIsLeftAreDropped() throws Exception {
        login("1001");
        ActivityController<ChatRoomDetailActivity> controller = Robolectric.buildActivity(ChatRoomDetailActivity.class,
                new Intent().putExtra("chatRoomId", "r300")).setup();
        // A search-result return triggers a new member fetch. The activity is destroyed before the
        // fetch can answer, and the loop then idles the main looper 25 times with 20 ms sleeps
        // (about 500 ms) so any late response is delivered after destroy. The test passes only if
        // nothing throws.
        controller.get().onActivityResult(ChatRoomDetailActivity.REQUEST_SEARCH_MEMBER, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void beforeAnyRowIsLaidOutTheDelayedCheckHidesTheAllLoadedLine() throws Exception {
        login("1001");
        // Building with create, start and resume skips setup's visible step, so the window is
        // never attached and the list lays out no rows.
        final ChatRoomDetailActivity activity = Robolectric.buildActivity(ChatRoomDetailActivity.class,
                new Intent().putExtra("chatRoomId", "r300")).create().start().resume().get();
        waitFor(() -> activity.displayedMembers.size() == 4);
        assertEquals(0, activity.memberListView.getChildCount());
        // The delayed check runs within 100 ms; with no child rows to measure, it hides the
        // all-loaded line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.footerView.allLoadedView.getVisibility());
    }
}
