/*
 * Runs the contact completion adapter of a notice editor against a local API server, with user
 * 1001 signed in and the contacts loaded into the local store. Filtering is asynchronous, so each
 * typed text waits for the adapter's count listener to report, and the tests then read the
 * recorded counts, the change notices and the items. The cases are persons, departments and groups
 * for a general notice, persons alone for a person notice, and a unit pick that merges local and
 * server results.
 */
package com.elnoren.mobile.notify.ui;

import android.database.DataSetObserver;

import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.contacts.pick.PickConfigManager;
import app.core.contacts.data.dao.ContactDao;
import core.app.contacts.picker.ContactsLoader;
import server.LocalApiServer;
import shared.core.app.config.Constants;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsCompletionAdapterTest {

    private LocalApiServer server;
    /**
     * Every count the adapter reports, in order; tests read the last one for the newest filter.
     */
    private final List<Integer> counts = new ArrayList<>();
    /**
     * Number of onChanged calls the adapter made; JUnit builds a new test instance per test, so it
     * starts at 0 each time.
     */
    private int changes;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
        ContactsLoader.get(RuntimeEnvironment.getApplication()).load(null);
        // Waiting for uid 1005 in the contact store means the loaded contacts are there before any
        // filter runs.
        waitFor(() -> ContactDao.getInstance(RuntimeEnvironment.getApplication()).getByUid("1005") != null);
        // Pick type 0 is the starting point; the unit pick test sets 1 itself.
        PickConfigManager.getInstance(RuntimeEnvironment.getApplication()).setPickType(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The completion of a notice editor for this notice type, counted and watched as its host does. */
    private ContactsCompletionAdapter completion(int noticeType) {
        CreateNoticeEditorActivity editor = Robolectric.buildActivity(CreateNoticeEditorActivity.class,
                new android.content.Intent().putExtra("noticeType", noticeType)).setup().get();
        ContactsCompletionAdapter adapter = new ContactsCompletionAdapter(editor);
        adapter.setCountListener(counts::add);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        return adapter;
    }

    private void type(ContactsCompletionAdapter adapter, String text) throws Exception {
        // The size is taken before filtering so that only a report from this filter ends the wait,
        // not an earlier one.
        int before = counts.size();
        adapter.getFilter().filter(text);
        waitFor(() -> counts.size() > before);
    }

    @Test
    public void personsDepartmentsAndGroupsMatchTheTextAndTheListIsToldOfThem() throws Exception {
        final List<Boolean> loaded = new ArrayList<>();
        GroupManager.getInstance(RuntimeEnvironment.getApplication()).loadGroups(RuntimeEnvironment.getApplication(), new GroupManager.LoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success, String msg) {
                loaded.add(success);
            }
        });
        // The groups are loaded before the adapter is built, so a group can be among the matches.
        waitFor(() -> !loaded.isEmpty());
        ContactsCompletionAdapter adapter = completion(0);
        type(adapter, "读");
        // 读 gives two items with a single change notice: a custom department first, then the
        // group.
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
        assertEquals(1, changes);
        assertEquals(1, ((ContactsDepartmentInfo) adapter.getItem(0)).getCustom());
        assertEquals("读书会", ((com.elnoren.mobile.group.Group) adapter.getItem(1)).getName());

        type(adapter, "职能部门");
        assertEquals("财务处", ((ContactsDepartmentInfo) adapter.getItem(0)).getName());
        type(adapter, "无此人");
        // A text that matches nothing still gives a row 0, holding an EmptyItem.
        assertTrue(adapter.getItem(0) instanceof ContactsCompletionAdapter.EmptyItem);
    }

    @Test
    public void aPersonsOnlyNoticeListsOnlyPersons() throws Exception {
        ContactsCompletionAdapter adapter = completion(Constants.NOTICE_TYPE_PERSONS);
        type(adapter, "刘");
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
        assertEquals("刘洋", ((ContactPersonInfo) adapter.getItem(0)).getName());
    }

    @Test
    public void aUnitPickMergesThePersonsOfTheUnitsHereAndOnTheServerOnce() throws Exception {
        final PickConfigManager config = PickConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // Pick type 1 with the pick units loaded from the server; the wait ends once the structure
        // fids read 2002,2003.
        config.setPickType(1);
        config.loadPickUnits();
        waitFor(() -> "2002,2003".equals(config.getStructureFids()));
        ContactsCompletionAdapter adapter = completion(0);
        // 赵强 is in unit 2001 (searched here) and 2002 (on the server)
        type(adapter, "赵");
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
        // The person with uid 1004 is found by the local search and by the server roster search,
        // yet the count is 1, so the merge keeps one copy.
        assertEquals("1004", ((ContactPersonInfo) adapter.getItem(0)).getUid());
        assertTrue(server.requests().toString().contains("/apis/roster/searchRosterUser4Client"));
    }
}
