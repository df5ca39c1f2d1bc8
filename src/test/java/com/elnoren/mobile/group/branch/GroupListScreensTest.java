/*
 * Robolectric tests drive the group list, selector, search and selector-search screens against a
 * local API server, signed in as user 1001. Each test builds an activity and waits for its
 * fragment's loaded flag. It then acts through row taps, typed text and back presses, and checks
 * the adapter's rows, the done button's label and the result the activity returns. The names
 * helper flattens the adapter's groups into one string, so a whole list can be compared in a
 * single assertion.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import lib.app.modules.group.selector.GroupSelectorFragment;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tapRow;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListScreensTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server and sees no
     * requests left by another test.
     */
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Every screen in these tests is opened as this signed-in user.
        login("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins group names with single spaces and trims the trailing one. An empty adapter gives "",
     * which the search test relies on before any query is typed.
     */
    private static String names(GroupListFragment fragment) {
        StringBuilder names = new StringBuilder();
        for (Group group : fragment.adapter.items) {
            names.append(group.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theListOpensAFolderAndBackGoesUpBeforeClosing() throws Exception {
        final GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final GroupListFragment fragment = activity.listFragment;
        // waitFor polls the loaded flag, so the rows are only read once the fragment says its data
        // is in.
        waitFor(() -> fragment.loaded);
        assertEquals("教研室 英语角 读书会 数学兴趣小组", names(fragment));

        // Tapping the first row opens it as a folder in the same fragment, and the rows are
        // replaced by the groups inside it.
        tapRow(fragment.listView, 0);
        assertEquals("高一数学备课组 物理竞赛辅导组", names(fragment));
        // The first back press only goes up to the top level and the activity keeps running. Only
        // a second back press at the top finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("教研室 英语角 读书会 数学兴趣小组", names(fragment));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSelectorGivesTheCheckedGroupsBackOrNone() throws Exception {
        final GroupSelectorActivity activity = Robolectric.buildActivity(GroupSelectorActivity.class).setup().get();
        final GroupSelectorFragment fragment = activity.selectorFragment;
        waitFor(() -> fragment.loaded);
        // The done action stays disabled until a group is checked.
        assertFalse(fragment.toolbar.getRightAction().isEnabled());
        // Three taps leave two groups checked, as the label 完成(2) shows. The returned list holds
        // them in the order g1, then g12.
        tapRow(fragment.listView, 1);
        tapRow(fragment.listView, 0);
        tapRow(fragment.listView, 1);
        assertEquals("完成(2)", fragment.toolbar.getRightAction().getText().toString());
        tap(fragment.toolbar.getRightAction());

        // The checked groups come back under selectedGroupItems as a parcelable list, with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Group> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedGroupItems");
        assertEquals("g1", picked.get(0).getId());
        assertEquals("g12", picked.get(1).getId());

        // Passing the same list in the launch intent preselects those groups, so the new screen
        // starts with the count already at 2.
        Intent preselected = new Intent().putParcelableArrayListExtra("selectedGroupItems", picked);
        GroupSelectorActivity again = Robolectric.buildActivity(GroupSelectorActivity.class, preselected).setup().get();
        assertEquals("完成(2)", again.selectorFragment.toolbar.getRightAction().getText().toString());
        // Backing out returns RESULT_CANCELED, even though groups are preselected.
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSearchFindsGroupsInFoldersAndATapBesideHidesTheKeyboard() throws Exception {
        // With showFooterTrigger set to 1, the footer under the results is expected to show the
        // match total.
        final GroupSearchActivity activity = Robolectric.buildActivity(GroupSearchActivity.class,
                new Intent().putExtra("showFooterTrigger", 1)).setup().get();
        final GroupListFragment fragment = activity.listFragment;
        waitFor(() -> fragment.loaded);
        // The search screen starts with no rows until text is entered.
        assertEquals("", names(fragment));
        // Setting the text searches at once, with no submit. The matches include 高一数学备课组, which
        // the list test only reaches by opening a folder.
        activity.searchEdit.setText("数学");
        assertEquals("高一数学备课组 数学兴趣小组", names(fragment));
        assertEquals(View.VISIBLE, fragment.footerView.getVisibility());
        assertEquals("共2个小组", fragment.footerView.getText().toString());
        // A query with no match shows the empty view.
        activity.searchEdit.setText("化学");
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());

        // The keyboard is shown by hand first, so the tap on the container has something to hide.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchEdit, 0);
        tap(activity.findViewById(R.id.fl_container));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void theSelectorSearchCountsThePickAndConfirmsItBackCancels() throws Exception {
        final GroupSelectorSearchActivity activity = Robolectric.buildActivity(GroupSelectorSearchActivity.class).setup().get();
        final GroupSelectorFragment fragment = activity.selectorFragment;
        waitFor(() -> fragment.loaded);
        // On this screen the done button belongs to the activity, not the fragment toolbar. It
        // starts disabled, and its label carries no count.
        assertFalse(activity.rightButton.isEnabled());
        assertEquals("完成", activity.rightButton.getText().toString());
        // The pick is made from filtered rows: after typing 读书, row 0 is 读书会.
        activity.searchEdit.setText("读书");
        tapRow(fragment.listView, 0);
        assertTrue(activity.rightButton.isEnabled());
        assertEquals("完成(1)", activity.rightButton.getText().toString());
        tap(activity.rightButton);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Group> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedGroupItems");
        assertEquals("读书会", picked.get(0).getName());

        // A second, fresh instance is used for the cancel check, so the first instance's OK result
        // cannot affect it.
        GroupSelectorSearchActivity other = Robolectric.buildActivity(GroupSelectorSearchActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
