/*
 * Tests ZhiVideoChannelSortActivity, which takes its labels from a static field, lists them for
 * reordering by drag, and saves the order through the API. The first test drags a row by its
 * handle, checks the resulting id order and the now-visible save action, taps save, and expects
 * the screen to finish after posting a VideoChannelSortEvent with the new order. The second test
 * expects a failing save to show a toast and keep the screen open. The third checks that a
 * recreated screen still lists the labels.
 */
package com.elnoren.mobile.study.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoLabel;
import com.elnoren.mobile.study.home.mainpage2.videocategory.ZhiVideoChannelSortActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import shared.app.mobile.home.page.video.ui.VideoChannelSortEvent;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ZhiVideoChannelSortActivityTest {

    public static class Subscriber {
        List<VideoLabel> labels;

        @Subscribe
        public void onSorted(VideoChannelSortEvent event) {
            labels = event.labels;
        }
    }

    /**
     * Builds a new list of the three labels v21, v22 and v23 on each call. The TypeToken carries
     * the generic list type to Gson.
     */
    static List<VideoLabel> labels() {
        return new Gson().fromJson("[{\"id\":\"v21\",\"name\":\"纪录片\"},{\"id\":\"v22\",\"name\":\"公开课\"},{\"id\":\"v23\",\"name\":\"讲座\"}]",
                new TypeToken<List<VideoLabel>>() { }.getType());
    }

    /** Drags the first row by its handle below the second. */
    static void dragFirstRowDown(android.support.v7.widget.RecyclerView list) {
        // The drag starts at the centre of the iv_drag handle in the row at child index 1. The
        // row's left edge is added because the handle's position is relative to the row.
        View row = list.getChildAt(1);
        View handle = row.findViewById(com.elnoren.mobile.R.id.iv_drag);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Every event shares one down time. Twelve moves, 16 ms and 8 px apart, add up to 96 px,
        // which matches the y + 96 of the final ACTION_UP. The list is measured and laid out again
        // after each move so that the dragged row can swap past its neighbour.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 12; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 8, 0));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + 96, 0));
    }

    @Test
    public void aDraggedOrderIsSavedPostedAndTheScreenCloses() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            login("1001");
            ZhiVideoChannelSortActivity.labels = labels();
            final ZhiVideoChannelSortActivity activity = Robolectric.buildActivity(ZhiVideoChannelSortActivity.class).setup().get();
            assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());

            dragFirstRowDown(activity.sortList);
            // The first label, v21, now sits below v22, and the changed order makes the right save
            // action visible.
            assertEquals("v22,v21,v23", activity.adapter.getSortedIds());
            assertEquals(View.VISIBLE, activity.toolbar.getRightAction().getVisibility());

            tap(activity.toolbar.getRightAction());
            // A successful save finishes the activity. By then the event has been posted with 公开课
            // first.
            waitFor(activity::isFinishing);
            assertEquals("公开课", subscriber.labels.get(0).getName());
        } finally {
            EventBus.getDefault().unregister(subscriber);
            server.stop();
        }
    }

    @Test
    public void aFailedSaveSaysWhyAndStays() throws Exception {
        // Setting api.server to port 1 on localhost is expected to make the save request fail. The
        // property is cleared in finally so that later tests go back to the usual server.
        System.setProperty("api.server", "http://localhost:1");
        try {
            login("1001");
            ZhiVideoChannelSortActivity.labels = labels();
            final ZhiVideoChannelSortActivity activity = Robolectric.buildActivity(ZhiVideoChannelSortActivity.class).setup().get();
            tap(activity.toolbar.getRightAction());
            // The wait ends once the loading view is hidden again. The toast then holds the
            // network error text, and the activity has not finished.
            waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            System.clearProperty("api.server");
        }
    }

    @Test
    public void aRotatedScreenStillListsTheLabels() {
        ZhiVideoChannelSortActivity.labels = labels();
        ActivityController<ZhiVideoChannelSortActivity> controller = Robolectric.buildActivity(ZhiVideoChannelSortActivity.class).setup();
        // recreate() builds a new instance. The static labels are still set, so the new instance
        // lists them in their original order, v21, v22, v23.
        controller.recreate();
        assertEquals("v21,v22,v23", controller.get().adapter.getSortedIds());
    }
}
