/*
 * Tests the unit settings that decide what a contact pick may use, and the in-memory contact
 * search. The first two tests load pick units for a logged-in user and wait for
 * ChooseOptions.contactsTitle to be set, which signals that the load finished. The search tests
 * first load user 1001's contacts on a host screen and empty the search manager's static list.
 * Every load result goes to the shared listener, which appends it to results, so a result's index
 * tells which call produced it.
 */
package app.contacts.pick;

import android.app.Activity;

import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.contacts.config.ChooseOptions;
import app.contacts.config.MailPickSettings;
import app.contacts.group.AttentionFragment;
import app.core.tools.nav.FragmentHostActivity;
import app.core.tools.nav.FragmentNavigator;
import app.lib.task.LoadListener;
import core.app.contacts.picker.ContactsLoader;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PickConfigManagerTest {

    private LocalApiServer server;
    private final List<Object> results = new ArrayList<>();
    private final LoadListener listener = new LoadListener() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result) {
            results.add(result);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // The title is static and outlives a test, so it is cleared here; otherwise the waits on
        // it becoming non-null would pass at once.
        ChooseOptions.contactsTitle = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUnitsAndTheSettingsSayWhatAPickMayUse() throws Exception {
        login("1001");
        final PickConfigManager config = PickConfigManager.getInstance(RuntimeEnvironment.getApplication());
        config.loadPickUnits();
        waitFor(() -> ChooseOptions.contactsTitle != null && "2001,2003".equals(config.getAllowedContactFids()));
        assertEquals("2001,2003", config.getContactFids());
        assertEquals("2002,2003", config.getStructureFids());
        // Of the structure units 2002 and 2003, only 2003 is allowed, while both contact units
        // 2001 and 2003 are allowed.
        assertEquals("2003", config.getAllowedStructureFids());
        // Three contact units are known, but only two of them are allowed.
        assertEquals(3, config.getContactUnits().size());
        assertEquals(2, config.getAllowedUnits().size());
        assertTrue(ChooseOptions.chooseUnit);
        assertFalse(MailPickSettings.chooseUnit);
        // a unit with no setting of its own takes the one for every unit (-1); mail has none
        assertEquals(1, config.findNoticeAllowConfig("2999").getContacts());
        assertNull(config.findAllowConfig("2002"));
    }

    @Test
    public void aUnitWhoseIdHolds1385IsNotUnit1385() throws Exception {
        login("1003");
        PickConfigManager.getInstance(RuntimeEnvironment.getApplication()).loadPickUnits();
        waitFor(() -> ChooseOptions.contactsTitle != null);
        // User 1003 keeps the default contacts title, so a unit id that only contains 1385 is not
        // treated as unit 1385.
        assertEquals("通讯录", ChooseOptions.contactsTitle);
    }

    /** User 1001's contacts loaded once on a host screen (the first result), the search cache empty. */
    private Activity contactsLoaded() throws Exception {
        login("1001");
        Activity activity = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentNavigator.newIntent(RuntimeEnvironment.getApplication(), AttentionFragment.class, null)).setup().get();
        ContactsLoader.get(activity).load(listener);
        waitFor(() -> results.size() == 1);
        // Emptied so the search manager cannot reuse contacts gathered by an earlier test.
        ContactSearchManager.contactList = new ArrayList<>();
        return activity;
    }

    @Test
    public void theContactsAreSearchedByKeywordInMemoryOnceLoaded() throws Exception {
        Activity activity = contactsLoaded();
        ContactSearchManager search = new ContactSearchManager(activity);
        search.loadContacts(listener);
        waitFor(() -> results.size() == 2);
        // The full load returns the five local contacts as result 1.
        assertEquals(5, ((List<?>) results.get(1)).size());
        search.searchContacts("王", listener);
        // This result is read with no wait, because the search runs over contacts already in
        // memory.
        assertEquals("王芳", ((ContactPersonInfo) ((List<?>) results.get(2)).get(0)).getName());
    }

    @Test
    public void aSearchBeforeTheFullLoadLeavesOtherKeysFindable() throws Exception {
        Activity activity = contactsLoaded();
        ContactSearchManager search = new ContactSearchManager(activity);
        // Searching before loadContacts still answers this key. The second key below still finds
        // its own person, so the first search does not leave only its own matches behind.
        search.searchContacts("王", listener);
        waitFor(() -> results.size() == 2);
        search.searchContacts("李", listener);
        waitFor(() -> results.size() == 3);
        assertEquals("李华", ((ContactPersonInfo) ((List<?>) results.get(2)).get(0)).getName());
    }
}
