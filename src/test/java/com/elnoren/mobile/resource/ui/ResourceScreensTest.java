/*
 * Exercises the resource selector, its searcher, the course search and the subscription search
 * against a local API server with user 1001 signed in. Lists load asynchronously, so each test
 * waits on the fragment's loaded flag or on the adapter count before reading item names. Picks are
 * read back from the selectedResources extra of the result intent, and back without confirming
 * must cancel.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.elnoren.mobile.resource.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import core.app.main.content.subscription.SubscriptionSearchFragment;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tapRow;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Resource) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        // Names are joined with single spaces; trim drops the trailing one.
        return names.toString().trim();
    }

    private static String keys(Intent result) {
        StringBuilder keys = new StringBuilder();
        // Keys come out in the order of the returned list, so an expected string also checks that
        // order.
        for (Resource resource : result.<Resource>getParcelableArrayListExtra("selectedResources")) {
            keys.append(resource.getKey()).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void theSelectorGivesThePicksBackTakesTheSearchersAndBackCancels() throws Exception {
        final ResourceSelectorActivity activity = Robolectric.buildActivity(ResourceSelectorActivity.class).setup().get();
        final ResourceSelectorFragment fragment = activity.selectorFragment;
        waitFor(() -> fragment.loaded);
        // The selector loads these four resources in this order.
        assertEquals("高等数学（上） 线性代数 期中复习笔记 唐诗宋词鉴赏", names(fragment.listView));
        tapRow(fragment.listView, 0);
        tap(fragment.getView().findViewById(com.elnoren.mobile.R.id.tv_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceSelectSearcherActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is handed the one row already picked.
        assertEquals(1, search.getParcelableArrayListExtra("selectedItems").size());
        ArrayList<Resource> picked = new ArrayList<>();
        picked.add(fragment.resources.get(3));
        // The search answer goes straight to the fragment under REQUEST_SEARCH; its resource at
        // index 3 joins row 0, so the right action reads 完成(2).
        fragment.onActivityResult(ResourceSelectorFragment.REQUEST_SEARCH, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedResources", picked));
        assertEquals("完成(2)", fragment.toolbar.getRightAction().getText().toString());
        tap(fragment.toolbar.getRightAction());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming returns row 0's key, then the key of the resource added by the search.
        assertEquals("c101 t301", keys(shadowOf(activity).getResultIntent()));

        ResourceSelectorActivity single = Robolectric.buildActivity(ResourceSelectorActivity.class,
                new Intent().putExtra("selectMode", 1)).setup().get();
        waitFor(() -> single.selectorFragment.loaded);
        tapRow(single.selectorFragment.listView, 0);
        tapRow(single.selectorFragment.listView, 1);
        // selectMode 1 keeps a single pick: tapping a second row still leaves one selected.
        assertEquals(1, single.selectorFragment.selectedResources.size());
        single.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(single).getResultCode());
        assertTrue(single.isFinishing());
    }

    @Test
    public void theSearcherCountsHeldAndNewPicksAndConfirmsTheNewOnes() throws Exception {
        ArrayList<Resource> held = new ArrayList<>();
        held.add(new Resource());
        final ResourceSelectSearcherActivity activity = Robolectric.buildActivity(ResourceSelectSearcherActivity.class,
                new Intent().putParcelableArrayListExtra("selectedItems", held).putExtra("keyword", "数学")).setup().get();
        // The held resource is counted before anything loads, so the action already reads 完成(1).
        assertEquals("完成(1)", activity.actionTextView.getText().toString());
        waitFor(() -> activity.selectorFragment.loaded);
        assertEquals("高等数学（上）", names(activity.selectorFragment.listView));
        tapRow(activity.selectorFragment.listView, 0);
        assertEquals("完成(2)", activity.actionTextView.getText().toString());
        tap(activity.actionTextView);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the newly picked resource is returned; the held one counts toward the label but is
        // not in the result.
        assertEquals("c101", keys(shadowOf(activity).getResultIntent()));

        ResourceSelectSearcherActivity empty = Robolectric.buildActivity(ResourceSelectSearcherActivity.class).setup().get();
        // With nothing held or picked the action is disabled.
        assertFalse(empty.actionTextView.isEnabled());
        empty.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void theCourseSearchKeepsTheUsersOwnCoursesWhenAsked() throws Exception {
        final ResCourseSearchActivity mine = Robolectric.buildActivity(ResCourseSearchActivity.class,
                new Intent().putExtra("filterCourse", true).putExtra("mode", 2)).setup().get();
        // The filterCourse and mode extras reach the search fragment as its arguments.
        assertTrue(mine.searchFragment.getArguments().getBoolean("filterCourse"));
        assertEquals(2, mine.searchFragment.getArguments().getInt("mode"));
        mine.searchEdit.setText("数学");
        waitFor(() -> mine.searchFragment.adapter.getCount() > 0);
        // With filterCourse only one 数学 course is listed, where the unfiltered search below lists
        // two.
        assertEquals("高等数学（上）", names(mine.searchFragment.listView));

        final ResCourseSearchActivity all = Robolectric.buildActivity(ResCourseSearchActivity.class).setup().get();
        all.searchEdit.setText("数学");
        all.searchFragment.adapter.setItems(new ArrayList<Resource>());
        // The list is emptied first so that the wait proves the tap on the action ran the search
        // again.
        tap(all.actionTextView);
        waitFor(() -> all.searchFragment.adapter.getCount() == 2);
        assertEquals("高等数学（上） 高等数学（下）", names(all.searchFragment.listView));
        all.searchEdit.setText("物理");
        // A keyword with no match shows the empty view.
        waitFor(() -> all.searchFragment.emptyView.isShown());
    }

    @Test
    public void theSubscriptionSearchShowsTheDefaultListForNoQueryAndGivesTheChangesBack() throws Exception {
        final SearchHisSubscripeActivity activity = Robolectric.buildActivity(SearchHisSubscripeActivity.class,
                new Intent().putExtra("uid", "1001").putExtra("puid", "1002")).setup().get();
        final SubscriptionSearchFragment all = (SubscriptionSearchFragment) activity.defaultFragment;
        // With no query the default fragment lists three subscriptions.
        waitFor(() -> all.loaded);
        assertEquals("每日英语听力 数学文化 英语写作指导", names(all.listView));

        activity.searchEdit.setText("英语");
        final SubscriptionSearchFragment found = activity.subscribeFragment;
        // Typing switches to a second fragment, which must be loaded and hold two rows.
        waitFor(() -> found.loaded && found.adapter.getCount() == 2);
        assertEquals("每日英语听力 英语写作指导", names(found.listView));
        tapRow(found.listView, 1);
        // Tapping row 1 subscribes it; the wait reads the subscribed state from the item itself.
        waitFor(() -> found.adapter.getItem(1).isSubscribed());

        activity.searchEdit.setText("");
        // Idling the main looper lets the fragment swap run before checking that the default
        // fragment is back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(all, activity.getSupportFragmentManager().findFragmentById(com.elnoren.mobile.R.id.fragment_search));
        activity.finish();
        Bundle args = shadowOf(activity).getResultIntent().getBundleExtra("args");
        HashMap<?, ?> change = (HashMap<?, ?>) args.getSerializable("dataChange");
        assertEquals(true, change.get("s3"));
        // The result reports one change, s3 mapped to true, the only subscription made in this
        // test.
        assertEquals(1, change.size());
    }
}
