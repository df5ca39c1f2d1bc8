/*
 * Tests the search screens for chat files, groups, group messages, chats and room or group
 * members, reading local IM data with no API server started. Each screen exposes searchEdit and
 * either a searchDelegate or a searchFragment holding an ArrayAdapter of strings. Results are
 * asserted straight after setText with no waiting, so these screens must fill their adapters
 * synchronously on each text change. The items helper turns an adapter into an ordered list, so
 * every comparison also checks the order of results.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chat search screens over the IM stand-in's cloud (stubs/im-cloud.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchScreensTest {

    /**
     * Copies items in adapter order so that List.equals compares both the contents and their
     * order.
     */
    private static List<String> items(ArrayAdapter<String> adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void chatHistoryFilesByName() {
        ChatHistoryFileSearchActivity activity = Robolectric.buildActivity(ChatHistoryFileSearchActivity.class).setup().get();
        activity.searchEdit.setText("作业");
        assertEquals(Arrays.asList("数学作业第三章.pdf"), items(activity.searchDelegate.adapter));
        // A keyword that matches no file name makes the empty view visible.
        activity.searchEdit.setText("成绩单");
        assertEquals(View.VISIBLE, activity.searchDelegate.emptyView.getVisibility());
    }

    @Test
    public void myChatGroupsByName() {
        MyChatGroupSearchActivity activity = Robolectric.buildActivity(MyChatGroupSearchActivity.class).setup().get();
        activity.searchEdit.setText("数学");
        assertEquals(Arrays.asList("数学兴趣小组"), items(activity.searchDelegate.adapter));
    }

    @Test
    public void messagesOfTheGroupChat() {
        // imGroupId limits the search to messages of g100; the two matches must appear in this
        // order.
        MyGroupChatDetailSearchActivity activity = Robolectric.buildActivity(MyGroupChatDetailSearchActivity.class,
                new Intent().putExtra("imGroupId", "g100")).setup().get();
        activity.searchEdit.setText("三点");
        assertEquals(Arrays.asList("明天的家长会改到下午三点", "收到，下午三点准时到"), items(activity.searchDelegate.adapter));
        // Clearing the keyword empties the adapter but keeps the empty view hidden, unlike a
        // search that finds nothing.
        activity.searchEdit.setText("");
        assertEquals(0, activity.searchDelegate.adapter.getCount());
        assertEquals(View.GONE, activity.searchDelegate.emptyView.getVisibility());
    }

    @Test
    public void chatsByGroupNameOrId() {
        SelectChatSearchActivity activity = Robolectric.buildActivity(SelectChatSearchActivity.class).setup().get();
        activity.searchEdit.setText("家长");
        assertEquals(Arrays.asList("高三一班家长群"), items(activity.searchFragment.adapter));
        // Chats are also matched by id: "1002" finds a chat whose shown label is that id.
        activity.searchEdit.setText("1002");
        assertEquals(Arrays.asList("1002"), items(activity.searchFragment.adapter));
    }

    @Test
    public void chatRoomMembersOfTheRoomGiven() {
        SearchChatRoomMemberActivity activity = Robolectric.buildActivity(SearchChatRoomMemberActivity.class,
                new Intent().putExtra("chatRoomId", "r300")).setup().get();
        // "100" matches by substring, so every member uid in r300 appears: 1001, 1002 and 1003.
        activity.searchEdit.setText("100");
        assertEquals(Arrays.asList("1001", "1002", "1003"), items(activity.searchFragment.adapter));
    }

    @Test
    public void groupMembersOfTheGroupGivenAndBackCloses() {
        SearchImGroupMemberActivity activity = Robolectric.buildActivity(SearchImGroupMemberActivity.class,
                new Intent().putExtra("imGroupId", "g200")).setup().get();
        activity.searchEdit.setText("100");
        // In g200 only 1002 and 1003 match, and a back press then finishes the screen.
        assertEquals(Arrays.asList("1002", "1003"), items(activity.searchFragment.adapter));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
