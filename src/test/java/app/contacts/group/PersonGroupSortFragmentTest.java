/*
 * Drives the batch sorting of person groups under Robolectric. setUp opens the group list as user
 * 1001, waits for its three groups and taps edit, which starts the sorting screen for a result.
 * Each test builds the sorting screen from that recorded intent, acts on it and waits for it to
 * finish. The first test checks that the group list shows the new order on return; the second
 * checks selection and deletion. The server's groups start in the order 同事, 家人, 同学.
 */
package app.contacts.group;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.PersonGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.contacts.PersonGroupManager;
import app.core.tools.nav.FragmentHostActivity;
import app.core.tools.nav.FragmentNavigator;
import app.core.mobile.chat.group.AddMemberFragment;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonGroupSortFragmentTest {

    private LocalApiServer server;
    private AddMemberFragment groups;
    /**
     * The recorded start of the sorting screen; its intent is reused to build the screen in each
     * test.
     */
    private ShadowActivity.IntentForResult sorting;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
        // the person groups, whose batch edit opens the sorting
        Activity list = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentNavigator.newIntent(RuntimeEnvironment.getApplication(), AddMemberFragment.class, null)).setup().get();
        groups = (AddMemberFragment) ((FragmentHostActivity) list).getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Groups load asynchronously, so the edit tap waits until all three are in.
        waitFor(() -> groups.groups.size() == 3);
        tap(groups.editButton);
        sorting = shadowOf(list).getNextStartedActivityForResult();
        // The support library puts a fragment's index in the upper 16 bits of any request code the
        // fragment starts, so only the low 16 bits are compared.
        assertEquals(PersonGroupSortFragment.REQUEST_CODE, sorting.requestCode & 0xffff);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PersonGroupSortFragment sort(ActivityController<FragmentHostActivity> controller) {
        return (PersonGroupSortFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static List<String> names(List<PersonGroup> list) {
        List<String> names = new ArrayList<>();
        for (PersonGroup group : list) {
            names.add(group.getName());
        }
        return names;
    }

    @Test
    public void aDraggedOrderIsSavedAndShownOnReturn() throws Exception {
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, sorting.intent).setup();
        final PersonGroupSortFragment sort = sort(controller);
        assertEquals("同事", ((PersonGroup) sort.listView.getItemAtPosition(0)).getName());
        // Moving position 0 to position 2 turns 同事, 家人, 同学 into 家人, 同学, 同事, and the save button is
        // visible afterwards.
        sort.drop(0, 2);
        assertEquals(View.VISIBLE, sort.rightButton.getVisibility());
        tap(sort.rightButton);
        waitFor(() -> controller.get().isFinishing());
        // The result comes back cancelled with no data, yet the list shows the saved order, so its
        // refresh does not depend on an OK result.
        shadowOf(groups.getActivity()).receiveResult(sorting.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[家人, 同学, 同事]", names(groups.groups).toString());
    }

    @Test
    public void aGroupIsUnselectedAfterAResumeAndOnlyTheSelectedAreDeleted() throws Exception {
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, sorting.intent).setup();
        final PersonGroupSortFragment sort = sort(controller);
        sort.listView.performItemClick(null, 0, 0);
        sort.listView.performItemClick(null, 1, 0);
        assertTrue(sort.deleteView.isClickable());
        // The selection survives a pause and resume. A second tap on position 0 unselects 同事 and
        // leaves only 家人 selected.
        controller.pause().resume();
        sort.listView.performItemClick(null, 0, 0);
        assertEquals("[家人]", names(sort.selectedGroups).toString());
        tap(sort.deleteView);
        waitFor(() -> controller.get().isFinishing());
        // Only the selected group was removed from the stored groups.
        assertEquals("[同事, 同学]", names(PersonGroupManager.getGroups()).toString());
    }
}
