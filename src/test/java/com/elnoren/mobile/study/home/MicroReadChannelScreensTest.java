/*
 * Drives the micro-read channel grid screen and the channel sort screen against a LocalApiServer
 * after login("1001"). Each screen's create() is expected to throw partway through. Each test
 * therefore first checks the fields that were set before the throw, then works on the screen's
 * view model directly. For the grid, that means loading channels and reordering them with a posted
 * ChannelChangeEvent. For the sort screen, it means saving orders and reading the saved order back
 * through a fresh MicroReadChannelViewModel. The server and the EventBus registration are released
 * in finally blocks, so a failing assertion does not leak them into other tests.
 */
package com.elnoren.mobile.study.home;

import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;
import com.elnoren.mobile.study.home.mainpage2.microread.channel.MicroReadChannelActivity;
import com.elnoren.mobile.study.home.mainpage2.microread.channel.MicroReadChannelSortActivity;
import com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel.MicroReadChannelViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.mobile.study.home.mainpage2.microread.event.ChannelChangeEvent;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Both screens stop in their creation at a colour the code hides (Color.parseColor("")).
 */
@RunWith(RobolectricTestRunner.class)
public class MicroReadChannelScreensTest {

    /**
     * Channel names in list order, joined by single spaces and trimmed, so a whole order can be
     * compared as one string.
     */
    private static String names(List<ChannelItem> channels) {
        StringBuilder names = new StringBuilder();
        for (ChannelItem channel : channels) {
            names.append(channel.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theChannelGridStopsAtTheHiddenColourWhileItsChannelsLoadAndFollowTheSavedOrder() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        ActivityController<MicroReadChannelActivity> controller = Robolectric.buildActivity(MicroReadChannelActivity.class);
        // The activity instance is taken before create(), so its fields can still be reached after
        // create() throws.
        final MicroReadChannelActivity activity = controller.get();
        try {
            login("1001");
            try {
                controller.create();
                fail("the hidden colour no longer stops the screen");
            } catch (StringIndexOutOfBoundsException expected) {
                // Color.parseColor("") in setupToolbar
            }
            // The toolbar's second child already reads "频道", so the title is set before the throw,
            // while adapter stays null because it is never reached.
            assertEquals("频道", ((TextView) activity.toolbar.getChildAt(1)).getText().toString());
            assertNull(activity.adapter);

            // An observer with no lifecycle keeps the LiveData active for the rest of the test.
            // The lambda ignores the values because the test polls getValue() instead.
            activity.viewModel.getChannelsData().observeForever(model -> { });
            activity.viewModel.loadChannels();
            waitFor(() -> activity.viewModel.getChannelsData().getValue() != null);
            // The server's three channels come back in order, followed by a fourth entry, "频道排序",
            // which is appended with id Integer.MAX_VALUE.
            assertEquals("读书 科学 历史 频道排序", names(activity.viewModel.getChannelsData().getValue().getData()));
            assertEquals(Integer.MAX_VALUE, activity.viewModel.getChannelsData().getValue().getData().get(3).getId());

            // The list is copied so that the reorder leaves the view model's own list alone.
            // Moving index 2 to the front turns 读书 科学 历史 into 历史 读书 科学.
            List<ChannelItem> sorted = new ArrayList<>(activity.viewModel.getChannels());
            sorted.add(0, sorted.remove(2));
            // No waitFor follows the post, so the handler must run before post returns. Afterwards
            // the data shows the new order with "频道排序" still last, and getChannelTypes holds only
            // the three real channels.
            EventBus.getDefault().post(new ChannelChangeEvent(sorted));
            assertEquals("历史 读书 科学 频道排序", names(activity.viewModel.getChannelsData().getValue().getData()));
            assertEquals("历史 读书 科学", names(activity.viewModel.getChannelTypes().getChannels()));
        } finally {
            // The default EventBus outlives the test, so the activity is unregistered here to keep
            // later posts from reaching it.
            EventBus.getDefault().unregister(activity);
            server.stop();
        }
    }

    @Test
    public void theSortScreenStopsAtTheHiddenColourOfItsTipWhileTheOrderSavesThroughItsViewModel() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            login("1001");
            // The static channelList must be filled before the activity is built: ids 11, 12 and
            // 13 are 读书, 科学 and 历史.
            MicroReadChannelSortActivity.channelList = Arrays.asList(new ChannelItem(11, "读书"), new ChannelItem(12, "科学"), new ChannelItem(13, "历史"));
            ActivityController<MicroReadChannelSortActivity> controller = Robolectric.buildActivity(MicroReadChannelSortActivity.class);
            final MicroReadChannelSortActivity activity = controller.get();
            try {
                controller.create();
                fail("the hidden colour no longer stops the screen");
            } catch (StringIndexOutOfBoundsException expected) {
                // Color.parseColor("") in createHeaderView
            }
            // Before the throw, the right toolbar action is already hidden, and adapter was never
            // assigned.
            assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());
            assertNull(activity.adapter);

            activity.viewModel.getSaveResult().observeForever(result -> { });
            // A partial order, "13,11", comes back with result 0, and the full order, "13,11,12",
            // comes back with 1. The second wait polls for result 1 because the LiveData already
            // holds the non-null value from the first save.
            activity.viewModel.saveSort("13,11");
            waitFor(() -> activity.viewModel.getSaveResult().getValue() != null);
            assertEquals(0, activity.viewModel.getSaveResult().getValue().getResult());
            activity.viewModel.saveSort("13,11,12");
            waitFor(() -> activity.viewModel.getSaveResult().getValue().getResult() == 1);

            // A separate view model on the same application reads the channels back from the
            // server. The accepted order 13,11,12 shows up as 历史 读书 科学, with the sort entry
            // appended.
            final MicroReadChannelViewModel channels = new MicroReadChannelViewModel(activity.getApplication());
            channels.getChannelsData().observeForever(model -> { });
            channels.loadChannels();
            waitFor(() -> channels.getChannelsData().getValue() != null);
            assertEquals("历史 读书 科学 频道排序", names(channels.getChannelsData().getValue().getData()));
        } finally {
            server.stop();
        }
    }
}
