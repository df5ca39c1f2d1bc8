/*
 * Exercises the contacts home fragment against a local API server with user 1001 logged in. Each
 * test opens a fragment in FragmentHostActivity the way FragmentNavigator would, waits for the
 * data to load, and taps its views. It then checks the next screens started, their extras, and the
 * results handed back. The static helpers open, fragment and next are shared by every test, and
 * the department-pick test chains them across three host activities.
 */
package app.contacts.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.AllPersonSearchActivity;
import com.elnoren.study.contacts.ui.BuildNewDeptActivity;
import com.elnoren.study.contacts.widget.DeptItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.contacts.pick.PickConfigManager;
import app.core.tools.nav.FragmentHostActivity;
import app.core.tools.nav.FragmentNavigator;
import server.LocalApiServer;
import shared.core.app.config.Constants;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllContactNewFragmentTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server and login for each test, so every test starts from the same contacts
        // data; tearDown stops the server again.
        server = LocalApiServer.start();
        login("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the fragment as FragmentNavigator does, and waits until the contacts have loaded. */
    static ActivityController<FragmentHostActivity> open(Class<? extends android.support.v4.app.Fragment> type, Bundle args) throws Exception {
        // setup() runs the activity through create, start and resume, so the fragment has its
        // views before the wait.
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentNavigator.newIntent(RuntimeEnvironment.getApplication(), type, args)).setup();
        final ContactsBaseFragment fragment = fragment(controller.get());
        // Loading is done once the progress view is gone; the tests read lists only after this.
        waitFor(() -> fragment.progressView.getVisibility() == View.GONE);
        return controller;
    }

    @SuppressWarnings("unchecked")
    static <T extends ContactsBaseFragment> T fragment(Activity activity) {
        // The unchecked cast lets callers take the fragment as any subtype; a wrong type fails
        // only where the result is used.
        return (T) ((FragmentHostActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    static Intent next(Activity activity, Class<?> screen) {
        // Takes the next started activity from the shadow's queue, so each call consumes one start
        // and checks its target class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AllContactNewFragment home(Bundle args) throws Exception {
        final AllContactNewFragment home = fragment(open(AllContactNewFragment.class, args).get());
        // The header is ready once its three units are added and it is attached to a parent; every
        // test relies on exactly three units.
        waitFor(() -> home.groupHeaderLayout.getChildCount() == 3 && home.groupHeaderLayout.getParent() != null);
        return home;
    }

    private static DeptItemView unit(AllContactNewFragment home, int index) {
        return (DeptItemView) home.groupHeaderLayout.getChildAt(index);
    }

    @Test
    public void theHomeShowsTitleUnitsAttentionBlockAndAddFooter() throws Exception {
        final AllContactNewFragment home = home(new Bundle());
        assertEquals("通讯录", home.titleView.getText().toString());
        assertEquals("伊诺教育集团", unit(home, 1).nameView.getText().toString());
        assertEquals("我的关注", home.attentionItem.nameView.getText().toString());
        assertTrue(home.attentionHeaderLayout.isShown());
        // no departments of its own: the empty view, without its hint once units are listed
        waitFor(() -> home.emptyView.getVisibility() == View.VISIBLE && home.emptyHint.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, home.footerView.getVisibility());
        tap(home.footerView);
        // The footer opens a menu dialog whose first item starts the screen for building a new
        // department.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        next(home.getActivity(), BuildNewDeptActivity.class);
    }

    @Test
    public void aUnitOpensItsDepartmentsAndTheirPickComesBackThroughTheHome() throws Exception {
        Bundle args = new Bundle();
        // KEY_ACTION_TYPE is the mode key, so this is the same add-member mode a picker reads
        // through EXTRA_MODE. Together with the addGroupMember source, it switches the title.
        args.putInt(Constants.KEY_ACTION_TYPE, Constants.ACTION_ADD_MEMBER);
        args.putString("from", "addGroupMember");
        AllContactNewFragment home = home(args);
        assertEquals("添加成员", home.titleView.getText().toString());
        tap(unit(home, 0));
        // Unit 0 is started for a result, so its reply is later routed back through the home.
        ShadowActivity.IntentForResult page = shadowOf(home.getActivity()).getNextStartedActivityForResult();
        assertEquals(ContactsBaseFragment.class.getName(), page.intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        // The unit's id 2001 and its name travel to the department page as fid_mu and topTitle.
        assertEquals("2001", page.intent.getStringExtra("fid_mu"));
        assertEquals("伊诺第一中学", page.intent.getStringExtra("topTitle"));

        // the department page: its persons are picked and handed back
        ActivityController<FragmentHostActivity> deptPage = open(ContactsBaseFragment.class, page.intent.getExtras());
        final ContactsBaseFragment units = fragment(deptPage.get());
        // Clicking position 1 starts another page for a result, whose extras open the department
        // list below.
        units.listView.performItemClick(null, 1, 0);
        final ContactsBaseFragment dept = fragment(open(ContactsBaseFragment.class, shadowOf(deptPage.get()).getNextStartedActivityForResult().intent.getExtras()).get());
        // Row 0 is a department; position 2 is the row that gets picked.
        waitFor(() -> dept.dataList.count() == 3);
        assertEquals("教研室", ((ContactsDepartmentInfo) dept.dataList.getItem(0)).getName());
        dept.listView.performItemClick(null, 2, 0);
        tap(dept.bottomButton);
        Intent picked = shadowOf(dept.getActivity()).getResultIntent();
        // The pick is checked through SelectionHolder, where the department page left it.
        assertEquals("李华", core.app.contacts.picker.cache.SelectionHolder.take(true).get(0).getName());

        // Passing the original request intent matches the result to the home's request; the home
        // then finishes with RESULT_OK.
        shadowOf(home.getActivity()).receiveResult(page.intent, Activity.RESULT_OK, picked);
        assertTrue(home.getActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home.getActivity()).getResultCode());
    }

    @Test
    public void thePickSettingsChooseTheScreenOfAUnit() throws Exception {
        // The pick units are loaded before the home opens, so its taps use the settings of all
        // three units.
        PickConfigManager config = PickConfigManager.getInstance(RuntimeEnvironment.getApplication());
        config.loadPickUnits();
        waitFor(() -> config.getContactUnits().size() == 3);
        Bundle args = new Bundle();
        args.putInt("fromPick", 1);
        AllContactNewFragment home = home(args);
        // 2001: contacts; 2002: structure only; 2003: both
        tap(unit(home, 0));
        assertEquals(ContactsBaseFragment.class.getName(), next(home.getActivity(), FragmentHostActivity.class).getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        tap(unit(home, 1));
        assertEquals(DeptMemberPickFragment.class.getName(), next(home.getActivity(), FragmentHostActivity.class).getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        tap(unit(home, 2));
        Intent both = next(home.getActivity(), FragmentHostActivity.class);
        assertEquals(GroupMemberAddFragment.class.getName(), both.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals("2003", both.getStringExtra("fid_mu"));
        // The unit that offers both keeps no pick-mode extra in its intent.
        assertFalse(both.hasExtra(Constants.EXTRA_MODE));
    }

    @Test
    public void inOrganisationModeAUnitIsTickedAndHandedBack() throws Exception {
        Bundle args = new Bundle();
        args.putInt(Constants.EXTRA_MODE, Constants.MODE_ADD_MEMBER);
        // Add-member mode with isChooseOrganization makes the units themselves selectable by their
        // check boxes.
        args.putBoolean("isChooseOrganization", true);
        AllContactNewFragment home = home(args);
        tap(unit(home, 2).checkBox);
        tap(home.bottomButton);
        // The ticked unit comes back as a department in selectedDeptItems, with id 2003, the third
        // unit's.
        ArrayList<ContactsDepartmentInfo> depts = shadowOf(home.getActivity()).getResultIntent().getParcelableArrayListExtra("selectedDeptItems");
        assertEquals("2003", depts.get(0).getId());
    }

    @Test
    public void followingAndFollowersOpenTheirPagesWithoutChangingTheHome() throws Exception {
        AllContactNewFragment home = home(new Bundle());
        tap(home.attentionItem);
        Intent following = next(home.getActivity(), FragmentHostActivity.class);
        assertEquals(AttentionFragment.class.getName(), following.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        // isfollower is 1 for the list the user follows and 0 for the user's followers. It goes
        // only into the started intent, not into the home's own arguments.
        assertEquals(1, following.getIntExtra("isfollower", -1));
        tap(home.myAttentionItem);
        Intent followers = next(home.getActivity(), FragmentHostActivity.class);
        assertEquals(MyAttentionFragment.class.getName(), followers.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals(0, followers.getIntExtra("isfollower", -1));
        assertFalse(followers.hasExtra("forbidSwripe"));
        assertFalse(home.getArguments().containsKey("isfollower"));
    }

    @Test
    public void theGroupChatChooserGetsTheChosenChatsAndItsResultIsHandedOn() throws Exception {
        // A prior selection holding one group chat is passed in, so the chooser should start with
        // that chat already chosen.
        SelPersonInfo picked = new SelPersonInfo();
        AttChatGroup chat = new AttChatGroup();
        chat.setGroupId("g100");
        chat.setGroupName("三年二班");
        picked.list_chat_group.add(chat);
        Bundle args = new Bundle();
        args.putParcelable("selPersonInfo", picked);
        AllContactNewFragment home = home(args);
        tap(home.groupChatItem);
        ShadowActivity.IntentForResult chooser = shadowOf(home.getActivity()).getNextStartedActivityForResult();
        assertEquals(MyChatGroupsActivity.class.getName(), chooser.intent.getComponent().getClassName());
        ArrayList<?> chats = (ArrayList<?>) chooser.intent.getSerializableExtra("selectedItems");
        // The preselected group reaches the chooser as a ConversationInfo with the same id.
        assertEquals("g100", ((ConversationInfo) chats.get(0)).getId());

        shadowOf(home.getActivity()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("selectedItems", chats));
        // Handing the chooser's result back makes the home finish with requestSign set to 1.
        assertEquals(1, shadowOf(home.getActivity()).getResultIntent().getIntExtra("requestSign", 0));
        assertTrue(home.getActivity().isFinishing());
    }

    @Test
    public void theSearchEntryOpensTheSearchAndAResumeRefreshesWhenAsked() throws Exception {
        ActivityController<FragmentHostActivity> controller = open(AllContactNewFragment.class, new Bundle());
        AllContactNewFragment home = fragment(controller.get());
        tap(home.searchEntry);
        assertTrue(next(home.getActivity(), AllPersonSearchActivity.class).getBooleanExtra("showContacts", false));

        // needRefresh is static, so the flag set here is seen by the running home on its next
        // resume.
        AllContactNewFragment.needRefresh = true;
        controller.pause().resume();
        assertFalse(AllContactNewFragment.needRefresh);
        // A resume with the flag set clears it and starts a reload, shown by the progress view.
        assertEquals(View.VISIBLE, home.progressView.getVisibility());
    }
}
