/*
 * Tests the screen that lists the messages in one conversation that matched a keyword search. A
 * LocalApiServer is started before each test and stopped after it, and sender names appear only
 * after the rows do, so the tests wait for them. open deserializes a MessageSearchResult from
 * JSON, passes it with the keyword, and waits until the adapter exists. Tapping a row opens a chat
 * screen positioned at that message, and the kind of chat screen depends on the conversation's
 * type and course info.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.bean.MessageSearchResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServer;
import shared.core.app.config.Constants;

import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgRecordSearchResultActivityTest {

    /**
     * A fresh server for each test, so no state carries over between tests.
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

    private static MsgRecordSearchResultActivity open(String resultJson) throws Exception {
        MessageSearchResult result = new Gson().fromJson(resultJson, MessageSearchResult.class);
        final MsgRecordSearchResultActivity activity = Robolectric.buildActivity(MsgRecordSearchResultActivity.class, new Intent()
                .putExtra(MsgRecordSearchResultActivity.EXTRA_SEARCH_RESULT, result)
                .putExtra(MsgRecordSearchResultActivity.EXTRA_KEYWORD, "三点")).setup().get();
        // The adapter is created asynchronously after setup. Rows cannot be looked up until it is
        // set.
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    private static void tapRow(MsgRecordSearchResultActivity activity, int position) {
        // Idles the main looper so the RecyclerView lays out first. Without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.recyclerView.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void listsTheKeptMessagesNewestFirstWithSenderNamesAndOpensTheChatAtOne() throws Exception {
        // g100-9 is no longer kept by the IM client
        final MsgRecordSearchResultActivity activity = open("{\"id\":\"g100\",\"title\":\"高三一班家长群\",\"conversationType\":2,"
                + "\"listMsg\":[{\"msgId\":\"g100-1\",\"from\":\"1001\",\"msgTime\":1767225600000},"
                + "{\"msgId\":\"g100-9\",\"from\":\"1002\",\"msgTime\":1767230000000},"
                + "{\"msgId\":\"g100-3\",\"from\":\"1003\",\"msgTime\":1767229200000}]}");
        // Three message ids are given, but one is no longer kept, so only two rows remain.
        assertEquals(2, activity.details.size());
        // Newest first: g100-3 (msgTime 1767229200000) is later than g100-1 (1767225600000), so
        // g100-3 takes row 0 and its content is shown there.
        assertEquals("收到，下午三点准时到", activity.details.get(0).getContent());
        // Sender names arrive after the rows are shown, so the test waits for both names.
        waitFor(() -> "王芳".equals(activity.details.get(0).getName()) && "张小明".equals(activity.details.get(1).getName()));

        tapRow(activity, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingForSearchActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g100", chat.getStringExtra("imGroupName"));
        // firstMsgTime is the msgTime of the tapped row, which is g100-3.
        assertEquals(1767229200000L, chat.getLongExtra("firstMsgTime", 0));
        assertEquals("三点", chat.getStringExtra("kw"));
        assertEquals(Constants.FROM_MSG_RECORD_SEARCH, chat.getIntExtra(Constants.KEY_FROM, 0));
    }

    @Test
    public void aCourseChatOpensTheCourseChatScreenWithItsCourse() throws Exception {
        // conversationType 0 together with chatCourseInfo leads to the course chat screen. The id
        // is then passed as "imUsername" instead of "imGroupName", and the course info goes along
        // with it.
        MsgRecordSearchResultActivity activity = open("{\"id\":\"1002\",\"title\":\"李华\",\"conversationType\":0,"
                + "\"chatCourseInfo\":{\"courseId\":\"c1\",\"courseName\":\"高三数学\"},"
                + "\"listMsg\":[{\"msgId\":\"1002-1\",\"from\":\"1002\",\"msgTime\":1767225600000}]}");
        tapRow(activity, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseChatForSearchActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("imUsername"));
        assertEquals("高三数学", chat.<ChatCourseInfo>getParcelableExtra("chatCourseInfo").getCourseName());
    }
}
