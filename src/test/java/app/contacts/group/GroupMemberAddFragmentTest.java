/*
 * Checks the unit member-adding screen when it is opened from a pick. Robolectric runs it against
 * a local API server, logged in as user 1001. The unit id, title, already-picked persons and the
 * fromPick flag go in as fragment arguments. The test then taps the two entries of the first list
 * row and checks the intent each tap starts.
 */
package app.contacts.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.widget.DeptItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.json.GsonProvider;
import app.core.tools.nav.FragmentHostActivity;
import core.app.contacts.picker.cache.SelectionHolder;
import server.LocalApiServer;
import shared.core.app.config.Constants;

import static app.contacts.group.AllContactNewFragmentTest.fragment;
import static app.contacts.group.AllContactNewFragmentTest.next;
import static app.contacts.group.AllContactNewFragmentTest.open;
import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberAddFragmentTest {

    /**
     * Started before each test and stopped after it, so every test sees the server's data from the
     * start.
     */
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

    @Test
    public void theOrganisationAndItsPersonsOpenForTheUnitWithThePickedPersons() throws Exception {
        SelPersonInfo picked = new SelPersonInfo();
        picked.list_person.add(GsonProvider.getGson().fromJson("{\"uid\":\"1002\",\"name\":\"李华\"}", ContactPersonInfo.class));
        Bundle args = new Bundle();
        args.putString("fid_mu", "2003");
        args.putString("topTitle", "伊诺大学");
        args.putParcelable("selPersonInfo", picked);
        args.putInt("fromPick", 1);
        GroupMemberAddFragment screen = fragment(open(GroupMemberAddFragment.class, args).get());
        // With fromPick set, the container that holds the bottom button is hidden.
        assertEquals(View.GONE, ((View) screen.bottomButton.getParent()).getVisibility());
        // The first child of the person list is itself a group; its first two children are the
        // organisation entry and the persons entry.
        ViewGroup entries = (ViewGroup) screen.personList.getChildAt(0);
        DeptItemView organisation = (DeptItemView) entries.getChildAt(0);
        DeptItemView persons = (DeptItemView) entries.getChildAt(1);
        assertEquals("组织机构", organisation.nameView.getText().toString());

        tap(organisation);
        Intent depts = next(screen.getActivity(), FragmentHostActivity.class);
        assertEquals(ContactsBaseFragment.class.getName(), depts.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals("2003", depts.getStringExtra("fid_mu"));
        // The organisation entry browses the departments of unit 2003 with no choose mode, unlike
        // the persons entry below.
        assertFalse(depts.hasExtra(Constants.KEY_CHOOSE_MODE));

        tap(persons);
        Intent pick = next(screen.getActivity(), FragmentHostActivity.class);
        assertEquals(ChoosePersonFragment.class.getName(), pick.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals(Constants.CHOOSE_MODE_GROUP_MEMBER, pick.getIntExtra(Constants.KEY_CHOOSE_MODE, 0));
        assertEquals("组织人员", pick.getStringExtra("topTitle"));
        // After the persons entry is tapped, the person picked before opening can be read from
        // SelectionHolder.
        assertEquals("李华", SelectionHolder.take(true).get(0).getName());
    }
}
