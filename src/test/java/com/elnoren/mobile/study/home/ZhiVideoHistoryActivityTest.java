/*
 * Checks the video history screen against a local API server. Each test logs in as a different
 * user id, so the server gives that test its own history: three watched videos, none at all, or a
 * ten-row first page with a second page behind it. The list fills only after setup returns, so
 * every test polls with waitFor until the adapter or the empty view shows the expected state.
 * setUp and tearDown bracket each test with its own server instance.
 */
package com.elnoren.mobile.study.home;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.study.home.mainpage2.videocategory.ZhiVideoHistoryActivity;
import com.elnoren.mobile.study.home.mainpage2.videodetail.ZhiVideoDetailActivity;
import com.elnoren.mobile.study.home.mainpage2.videodetail.bean.ZhiVideoDetailParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiVideoHistoryActivityTest {

    /**
     * The paging test replaces this instance partway through, so tearDown always stops whichever
     * server is current at the end.
     */
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWatchedVideosShowAndATapOpensTheDetailWithTheListsPlace() throws Exception {
        login("1001");
        final ZhiVideoHistoryActivity activity = Robolectric.buildActivity(ZhiVideoHistoryActivity.class).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 3);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // The RecyclerView has no child views until it is measured and laid out, here at 720 by
        // 1280 pixels; without this pass getChildAt(0) would return null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 720, 1280);
        activity.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("细胞的结构", detail.getStringExtra(ZhiVideoDetailActivity.EXTRA_TITLE));
        ZhiVideoDetailParams params = (ZhiVideoDetailParams) detail.getSerializableExtra(ZhiVideoDetailActivity.EXTRA_PARAMS);
        // The detail params carry the list's place as user 1001's history has it: page 1 with last
        // value a3. With these the detail knows where the history list stood when the row was
        // tapped.
        assertEquals("a1", params.getUuid());
        assertEquals(1, params.getLastPage());
        assertEquals("a3", params.getLastValue());
        assertEquals(1.78f, params.getAspectRatio(), 0.001f);
        assertNotNull(params.getParam4History());
    }

    @Test
    public void anEmptyHistorySaysSo() throws Exception {
        login("1002");
        final ZhiVideoHistoryActivity activity = Robolectric.buildActivity(ZhiVideoHistoryActivity.class).setup().get();
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("暂无播放记录", activity.emptyView.getText().toString());
    }

    @Test
    public void aNextPageIsAddedAndAFailedOneKeepsTheList() throws Exception {
        login("1003");
        final ZhiVideoHistoryActivity activity = Robolectric.buildActivity(ZhiVideoHistoryActivity.class).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 10);

        // A request to port 1 fails to connect, so this load-more tap fails. The count check then
        // shows that the ten rows already shown are kept.
        System.setProperty("api.server", "http://localhost:1");
        activity.loadMoreFooter.performClick();
        // This waits on the footer's loading flag rather than on the item count, because a failed
        // load leaves the count at 10.
        waitFor(() -> !activity.loadMoreFooter.isLoading());
        assertEquals(10, activity.adapter.getItemCount());

        // A fresh server lets the second tap succeed and append the last two rows.
        server.stop();
        server = LocalApiServer.start();
        activity.loadMoreFooter.performClick();
        // Ten rows from page one plus two from page two make 12. The first and last titles show
        // that the new page is appended after the old one, in order, and isEnd reports that no
        // further page is left.
        waitFor(() -> activity.adapter.getItemCount() == 12);
        assertEquals("第1讲 集合", activity.adapter.getItem(0).getTitle());
        assertEquals("第12讲 复习", activity.adapter.getItem(11).getTitle());
        assertTrue(activity.viewModel.isEnd());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }
}
