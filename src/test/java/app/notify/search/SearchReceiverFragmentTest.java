/*
 * Tests the receiver search screen against the local API server as user 1001, after setUp has
 * stored the user's unit contacts on the device. Each search builds a SearchReceiverActivity from
 * the given extras and types a keyword, which starts the search. The tests then wait for
 * displayList, the rows shown, to fill from local and server results. They cover picking persons
 * and handing them back, the empty case, pick and managed-group options, department and group
 * selection, group change notices and the add-friend action.
 */
package app.notify.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.ui.SearchReceiverActivity;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.contacts.group.GroupPickerFragment;
import app.contacts.pick.PickConfigManager;
import app.core.main.observer.ContactChangeBus;
import app.core.tools.nav.FragmentHostActivity;
import core.app.contacts.picker.ContactsLoader;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchReceiverFragmentTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
        // the contacts of the user's units, kept on the device
        ContactsLoader.get(RuntimeEnvironment.getApplication()).load(null);
        // The load has no listener here, so the end of the load is detected by waiting for uid
        // 1005 to be stored.
        waitFor(() -> app.core.contacts.data.dao.ContactDao.getInstance(RuntimeEnvironment.getApplication()).getByUid("1005") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Setting the text is enough to start the search; the caller waits on the lists of the
     * returned fragment.
     */
    private static SearchReceiverFragment search(Intent extras, String keyword) throws Exception {
        SearchReceiverActivity activity = Robolectric.buildActivity(SearchReceiverActivity.class, extras).setup().get();
        activity.searchEdit.setText(keyword);
        return activity.searchFragment;
    }

    private static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            // Rows are persons, groups or departments; any other row is cast to a department.
            names.add(row instanceof ContactPersonInfo ? ((ContactPersonInfo) row).getName()
                    : row instanceof Group ? ((Group) row).getName() : ((ContactsDepartmentInfo) row).getName());
        }
        return names;
    }

    @Test
    public void personsFoundHereAndOnTheServerArePickedAndHandedBack() throws Exception {
        final SearchReceiverFragment found = search(new Intent().putExtra("showContacts", true).putExtra("choiceModel", true)
                .putExtra("isManagerGroup", true), "读");
        // The wait covers both the local matches and the server's group list request.
        waitFor(() -> found.displayList.size() == 2 && server.requests().toString().contains("/apis/group/list"));
        // a department (a team) and a group, no person
        assertEquals("[读书会, 读书会]", names(found.displayList).toString());
        final SearchReceiverFragment persons = search(new Intent().putExtra("showContacts", true).putExtra("choiceModel", true), "刘");
        // A second screen with only showContacts and choiceModel finds one person.
        waitFor(() -> persons.displayList.size() == 1 && persons.loadedPersons.size() == 1);
        // Clicking the row with a real item view selects the person. Done then sets the activity
        // result, with the selected persons under selectedItems.
        persons.listView.performItemClick(persons.adapter.getView(0, null, persons.listView), 0, 0);
        tap(((SearchReceiverActivity) persons.getActivity()).doneButton);
        Intent picked = shadowOf(persons.getActivity()).getResultIntent();
        ArrayList<ContactPersonInfo> chosen = picked.getParcelableArrayListExtra("selectedItems");
        assertEquals("刘洋", chosen.get(0).getName());
    }

    @Test
    public void aKeywordWithNoMatchShowsNone() throws Exception {
        final SearchReceiverFragment none = search(new Intent().putExtra("showContacts", true), "无此人");
        // The no-data tip appears once the search ends with no rows.
        waitFor(() -> none.noDataTip.getVisibility() == View.VISIBLE);
        assertEquals("无搜索结果", none.noDataTip.getText().toString());
        assertEquals(0, none.displayList.size());
    }

    @Test
    public void aUnitPickListsTheLocalMatchesWithTheServers() throws Exception {
        PickConfigManager config = PickConfigManager.getInstance(RuntimeEnvironment.getApplication());
        config.loadPickUnits();
        // The filled structure fids show that the pick units are loaded before the search starts.
        waitFor(() -> "2002,2003".equals(config.getStructureFids()));
        // 王芳 is only in unit 2001, whose contacts are searched here; 2002 and 2003 on the server
        final SearchReceiverFragment found = search(new Intent().putExtra("fromPick", 1).putExtra("onlyChoicePerson", true), "王");
        waitFor(() -> found.displayList.size() == 1);
        assertEquals("王芳", ((ContactPersonInfo) found.displayList.get(0)).getName());
        // The server's roster search was requested as well as the local search.
        assertTrue(server.requests().toString().contains("/apis/roster/searchRosterUser4Client"));
    }

    @Test
    public void managedGroupsWithPersonsOnlyStillShowTheServersPersons() throws Exception {
        // With isManagerGroup and onlyChoicePerson, the server's persons are still listed.
        final SearchReceiverFragment found = search(new Intent().putExtra("isManagerGroup", true).putExtra("onlyChoicePerson", true), "赵");
        waitFor(() -> found.displayList.size() == 1);
        assertEquals("赵强", ((ContactPersonInfo) found.displayList.get(0)).getName());
    }

    @Test
    public void aDepartmentIsUnpickedByIdAndAGroupOpensItsPickerWhoseAnswerIsHandedBack() throws Exception {
        final SearchReceiverFragment found = search(new Intent().putExtra("choiceModel", true), "数学");
        waitFor(() -> found.searchGroups.size() == 1);
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setId("301");
        // Two distinct department objects with the same id 301 cancel each other out, so selection
        // is toggled by id, not by object identity.
        found.onDepartmentSelected(dept);
        ContactsDepartmentInfo again = new ContactsDepartmentInfo();
        again.setId("301");
        found.onDepartmentSelected(again);
        assertEquals(0, found.selectedDepts.size());

        Group group = found.searchGroups.get(0);
        // The group row is found by its index in displayList, which mixes groups and persons.
        found.listView.performItemClick(null, found.displayList.indexOf(group), 0);
        ShadowActivity.IntentForResult picker = shadowOf(found.getActivity()).getNextStartedActivityForResult();
        assertEquals(GroupPickerFragment.class.getName(), picker.intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals("g3", picker.intent.getStringExtra("groupId"));
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        // A RESULT_OK answer from the group picker is passed on as this screen's own result under
        // selectedGroupItems.
        shadowOf(found.getActivity()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedGroupItems", groups));
        ArrayList<Group> handed = shadowOf(found.getActivity()).getResultIntent().getParcelableArrayListExtra("selectedGroupItems");
        assertEquals("数学兴趣小组", handed.get(0).getName());
    }

    @Test
    public void addFriendOpensTheValidationAndAGroupChangeShowsAtOnce() throws Exception {
        final SearchReceiverFragment found = search(new Intent().putExtra("showContacts", true), "数学");
        waitFor(() -> found.searchGroups.size() == 1 && !found.personList.isEmpty() || found.searchGroups.size() == 1);
        Group changed = new Group();
        changed.setBbsid(found.searchGroups.get(0).getBbsid());
        changed.setStatus_join(1);
        changed.setMem_count(12);
        // The change is applied to the listed group as soon as the bus is notified, with no wait;
        // the change shares only the group's bbsid.
        ContactChangeBus.getInstance().notifyGroupChanged(changed);
        assertEquals(12, found.searchGroups.get(0).getMem_count());

        final SearchReceiverFragment persons = search(new Intent(), "李");
        waitFor(() -> persons.displayList.size() == 1);
        // The add-friend view on a person row opens the validation screen with that person's uid.
        tap(((com.elnoren.study.contacts.widget.FriendItemView) persons.adapter.getView(0, null, persons.listView)).addFriendView);
        Intent validate = shadowOf(persons.getActivity()).getNextStartedActivity();
        assertEquals(ValidateFriendActivity.class.getName(), validate.getComponent().getClassName());
        assertEquals("1002", validate.getStringExtra("uid"));
    }
}
