/*
 * Tests the friend search screen's two ways of getting a keyword, typing into searchEdit or the
 * "kw" extra, and its two outcomes: matches in the adapter or the empty view. The first test runs
 * against LocalApiServer and checks the exact query path it received. The second sets the
 * api.server system property to a port where nothing listens, so the request fails. It clears the
 * property in finally so later tests go back to the default server.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddFriendSearchActivityTest {

    @Test
    public void aKnownNumberShowsThePersonAnUnknownOneNone() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        try {
            final AddFriendSearchActivity activity = Robolectric.buildActivity(AddFriendSearchActivity.class).setup().get();
            activity.searchEdit.setText("13800000002");
            // The search runs off the main thread, so the adapter is polled until it holds the one
            // match.
            waitFor(() -> activity.searchDelegate.adapter.getCount() == 1);
            assertEquals("李华", activity.searchDelegate.adapter.getItem(0));
            // The query asks for page 1 with a page size of 20, which shows that a fresh keyword
            // always starts from the first page.
            assertTrue(server.requests().contains("/apis/user/search?keyword=13800000002&page=1&pageSize=20"));

            // A number the server does not know leaves the adapter empty and makes the empty view
            // visible.
            activity.searchEdit.setText("13900000000");
            waitFor(() -> activity.searchDelegate.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(0, activity.searchDelegate.adapter.getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aKeywordExtraIsSearchedAtOnceAndAFailedRequestShowsNone() throws Exception {
        // no server listens there
        System.setProperty("api.server", "http://localhost:1");
        // The finally block clears the property even when an assertion fails, so the unreachable
        // address cannot leak into other tests.
        try {
            final AddFriendSearchActivity activity = Robolectric.buildActivity(AddFriendSearchActivity.class,
                    new Intent().putExtra("kw", "13800000001")).setup().get();
            // The extra is copied into the search field at setup, and the search starts without
            // any typing.
            assertEquals("13800000001", activity.searchEdit.getText().toString());
            // A failed request ends the same way as a search with no matches: an empty adapter and
            // a visible empty view.
            waitFor(() -> activity.searchDelegate.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(0, activity.searchDelegate.adapter.getCount());
        } finally {
            System.clearProperty("api.server");
        }
    }
}
