/*
 * Drives the notice receiver picker against a local API server, with user 1001 signed in and unit
 * 2001 stored, always starting it with a preselection of two persons and one department. Each
 * header section starts a picker for result; the tests feed a result straight back and read,
 * through handedBack, what the screen returns as it finishes. A stored history of receivers is
 * shown under two headers, and tapping, pinning and removing its rows is checked against both the
 * list and the history store. Share mode and chat launches change the sections and what the result
 * carries.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelPersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.common.json.GsonProvider;
import app.contacts.group.AllContactNewFragment;
import app.core.tools.nav.FragmentHostActivity;
import core.app.contacts.picker.cache.SelectionHolder;
import core.app.main.notify.history.HistoryManager;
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
public class SelReceiverActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
        // a signed-in user is in a unit
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("fid", "2001").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T> T json(String json, Class<T> type) {
        return GsonProvider.getGson().fromJson(json, type);
    }

    static SelPersonInfo twoPersonsAndADepartment() {
        // Two persons, uids 1002 and 1003, and department 301 in unit 2001; tests expect this
        // preselection back unless a picker answer replaces part of it.
        return json("{\"list_person\":[{\"uid\":\"1002\",\"name\":\"李华\"},{\"uid\":\"1003\",\"name\":\"王芳\"}],"
                + "\"list_dept\":[{\"id\":\"301\",\"fid\":\"2001\",\"name\":\"教务处\"}]}", SelPersonInfo.class);
    }

    private static SelReceiverActivity start(Intent intent) {
        // Every start adds the preselection under selPersonInfo, whatever other extras the test
        // gives.
        return Robolectric.buildActivity(SelReceiverActivity.class, intent.putExtra("selPersonInfo", twoPersonsAndADepartment())).setup().get();
    }

    private static void section(SelReceiverActivity activity, String title) {
        ViewGroup header = activity.headerView;
        for (int i = 0; i < header.getChildCount(); i++) {
            // Every header child is cast to TextView and matched by its exact text; a missing
            // title ends the test with an AssertionError naming it rather than doing nothing.
            if (((TextView) header.getChildAt(i)).getText().toString().equals(title)) {
                tap(header.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no section " + title);
    }

    private static SelPersonInfo handedBack(Activity activity, String key) {
        // The screen must be finishing with RESULT_OK before the parcel is read; a missing key
        // then gives null and fails at the first use.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(key);
    }

    @Test
    public void closingHandsThePreselectionBackUnderTheKeyOfTheNoticeType() {
        SelReceiverActivity activity = start(new Intent());
        // Notice mode lists three sections in this order.
        assertEquals("[通讯录, 我管理的小组, 我管理的课程]", java.util.Arrays.toString(activity.receiverTitles));
        activity.finish();
        // Finishing without a pick hands the preselection back unchanged: both persons and
        // department 301.
        SelPersonInfo picked = handedBack(activity, "selPersonInfo");
        assertEquals(2, picked.list_person.size());
        assertEquals("301", picked.list_dept.get(0).getId());

        activity = start(new Intent().putExtra("noticeType", 1));
        activity.finish();
        // With noticeType 1 the same preselection comes back under selPersonInfoCs instead.
        assertEquals(2, handedBack(activity, "selPersonInfoCs").list_person.size());
    }

    @Test
    public void theContactsPickerGetsTheSelectionAndItsPickReplacesIt() {
        SelReceiverActivity activity = start(new Intent());
        section(activity, "通讯录");
        ShadowActivity.IntentForResult contacts = shadowOf(activity).getNextStartedActivityForResult();
        // The contacts section starts a fragment host showing AllContactNewFragment with the
        // add-member action.
        assertEquals(AllContactNewFragment.class.getName(), contacts.intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT));
        assertEquals(Constants.ACTION_ADD_MEMBER, contacts.intent.getIntExtra(Constants.KEY_ACTION_TYPE, 0));
        // The two preselected persons reach the picker through SelectionHolder rather than the
        // intent.
        assertEquals(2, SelectionHolder.take(true).size());

        ArrayList<ContactPersonInfo> persons = new ArrayList<>();
        persons.add(json("{\"uid\":\"1004\",\"name\":\"赵强\"}", ContactPersonInfo.class));
        // The picker's persons come back through SelectionHolder and its departments through the
        // result intent; both replace the preselection, leaving one person and department 302.
        SelectionHolder.save(persons);
        ArrayList<ContactsDepartmentInfo> depts = new ArrayList<>();
        depts.add(json("{\"id\":\"302\",\"name\":\"教研室\"}", ContactsDepartmentInfo.class));
        shadowOf(activity).receiveResult(contacts.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedDeptItems", depts));
        SelPersonInfo picked = handedBack(activity, "selPersonInfo");
        assertEquals("赵强", picked.list_person.get(0).getName());
        assertEquals(1, picked.list_person.size());
        assertEquals("302", picked.list_dept.get(0).getId());
    }

    @Test
    public void theGroupAndCoursePickersReplaceTheirParts() {
        SelReceiverActivity activity = start(new Intent());
        section(activity, "我管理的小组");
        ShadowActivity.IntentForResult groups = shadowOf(activity).getNextStartedActivityForResult();
        // Groups come from SelGroupReceiverActivity; its selectedGroupItems answer fills
        // list_group.
        assertEquals(SelGroupReceiverActivity.class.getName(), groups.intent.getComponent().getClassName());
        ArrayList<Group> picked = new ArrayList<>();
        picked.add(json("{\"id\":\"g1\",\"name\":\"英语角\"}", Group.class));
        shadowOf(activity).receiveResult(groups.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedGroupItems", picked));
        assertEquals("g1", handedBack(activity, "selPersonInfo").list_group.get(0).getId());

        // A fresh screen is used for courses because the first has already finished;
        // selectedClazzItems fills list_clazz, read back by courseid.
        activity = start(new Intent());
        section(activity, "我管理的课程");
        ShadowActivity.IntentForResult courses = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelMyCoursesActivity.class.getName(), courses.intent.getComponent().getClassName());
        ArrayList<Clazz> clazzes = new ArrayList<>();
        clazzes.add(json("{\"id\":\"c1\",\"courseid\":\"k1\"}", Clazz.class));
        shadowOf(activity).receiveResult(courses.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedClazzItems", clazzes));
        assertEquals("k1", handedBack(activity, "selPersonInfo").list_clazz.get(0).courseid);
    }

    @Test
    public void aChatLaunchPicksGroupChatsOnceAndNothingBackKeepsTheScreen() {
        SelReceiverActivity activity = start(new Intent().putExtra("mFrom", Constants.FROM_SOURCE_CHAT));
        // A chat launch shows no history rows and offers a 群聊 section.
        assertEquals(0, activity.historyItems.size());
        section(activity, "群聊");
        ShadowActivity.IntentForResult chats = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyChatGroupsActivity.class.getName(), chats.intent.getComponent().getClassName());
        // The group chat picker is started with onlyChoicePerson set true.
        assertTrue(chats.intent.getBooleanExtra("onlyChoicePerson", false));
        shadowOf(activity).receiveResult(chats.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", new ArrayList<ConversationInfo>()));
        // An empty answer is ignored: the screen stays open and nothing is handed back yet.
        assertFalse(activity.isFinishing());

        ConversationInfo chat = new ConversationInfo();
        chat.setId("g100");
        chat.setTitle("三年二班");
        ArrayList<ConversationInfo> picked = new ArrayList<>();
        picked.add(chat);
        shadowOf(activity).receiveResult(chats.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", picked));
        SelPersonInfo result = handedBack(activity, "selPersonInfo");
        assertEquals(1, result.list_chat_group.size());
        // The chosen chat becomes one entry in list_chat_group, its title becoming the group name.
        assertEquals("三年二班", result.list_chat_group.get(0).getGroupName());
    }

    @Test
    public void theSearchGetsTheSelectionAndItsPickIsApplied() {
        SelReceiverActivity activity = start(new Intent());
        tap(activity.searchBar);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchReceiverActivity.class.getName(), search.intent.getComponent().getClassName());
        // selCount is 2 here, the number of preselected persons, and the pick mode is the notice
        // mode.
        assertEquals(2, search.intent.getIntExtra("selCount", 0));
        assertEquals(Constants.MODE_NOTICE, search.intent.getIntExtra(Constants.KEY_PICK_MODE, -1));
        assertTrue(search.intent.getBooleanExtra("isManagerGroup", false));
        // The search also gets the preselected persons through SelectionHolder; adding one gives
        // the three persons it answers with.
        ArrayList<ContactPersonInfo> persons = SelectionHolder.take(true);
        persons.add(json("{\"uid\":\"1004\",\"name\":\"赵强\"}", ContactPersonInfo.class));
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", persons)
                .putParcelableArrayListExtra("selectedDeptItems", new ArrayList<ContactsDepartmentInfo>()));
        SelPersonInfo picked = handedBack(activity, "selPersonInfo");
        assertEquals(3, picked.list_person.size());
        // The empty department list in the answer replaces the preselected department, so none is
        // left.
        assertEquals(0, picked.list_dept.size());
    }

    /**
     * Four history records of user 1001 with notify type 1: department 303 with useType 1, persons
     * with uids 1004 and 1002, and department 999, used below as one that no longer exists. Each
     * json field is a JSON text inside the JSON, hence the double escaping.
     */
    private static final String HISTORY = "[{\"id\":\"h1\",\"userId\":\"1001\",\"targetType\":2,\"notifyType\":1,\"useType\":1,\"updateTime\":5,"
            + "\"title\":\"办公室\",\"json\":\"{\\\"id\\\":\\\"303\\\",\\\"name\\\":\\\"办公室\\\",\\\"noticeReceiveType\\\":1}\"},"
            + "{\"id\":\"h2\",\"userId\":\"1001\",\"targetType\":3,\"notifyType\":1,\"updateTime\":9,\"title\":\"赵强\",\"json\":\"{\\\"uid\\\":\\\"1004\\\"}\"},"
            + "{\"id\":\"h3\",\"userId\":\"1001\",\"targetType\":3,\"notifyType\":1,\"updateTime\":7,\"title\":\"李华\",\"json\":\"{\\\"uid\\\":\\\"1002\\\"}\"},"
            + "{\"id\":\"h4\",\"userId\":\"1001\",\"targetType\":2,\"notifyType\":1,\"updateTime\":3,\"title\":\"撤销的部门\",\"json\":\"{\\\"id\\\":\\\"999\\\"}\"}]";

    private static SelReceiverActivity withHistory() throws Exception {
        // The history is written to preferences before the screen starts, so the screen finds it
        // when it loads.
        RuntimeEnvironment.getApplication().getSharedPreferences(HistoryManager.PREFS, 0).edit().putString(HistoryManager.KEY, HISTORY).commit();
        final SelReceiverActivity activity = start(new Intent());
        // Six rows are the four records plus the two header strings 常用 and 最近.
        waitFor(() -> activity.historyItems.size() == 6);
        return activity;
    }

    private static int row(SelReceiverActivity activity, String title) {
        for (int i = 0; i < activity.historyItems.size(); i++) {
            Object item = activity.historyItems.get(i);
            if (item instanceof NotifyHistory && ((NotifyHistory) item).getTitle().equals(title)) {
                // performItemClick positions count the list's header views, so the index in
                // historyItems is shifted by getHeaderViewsCount.
                return i + activity.historyList.getHeaderViewsCount();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aHistoryRowRebuildsItsReceiverOnceAndItsActionsRemoveAndPin() throws Exception {
        SelReceiverActivity activity = withHistory();
        // Rows 0 and 2 are the headers, so at the start only the record with useType 1 sits under
        // 常用.
        assertEquals("[常用, 最近]", "[" + activity.historyItems.get(0) + ", " + activity.historyItems.get(2) + "]");
        activity.historyList.performItemClick(null, row(activity, "赵强"), 0);
        SelPersonInfo picked = handedBack(activity, "selPersonInfo");
        // The tapped person, uid 1004, is added after the two preselected persons, making it the
        // third, and the screen closes.
        assertEquals("1004", picked.list_person.get(2).getUid());

        activity = withHistory();
        activity.historyList.performItemClick(null, row(activity, "李华"), 0);
        // A person already in the preselection is not added twice: a toast says so, the result
        // keeps two persons, and the screen still closes.
        assertEquals("已添加过", ShadowToast.getTextOfLatestToast());
        assertEquals(2, handedBack(activity, "selPersonInfo").list_person.size());

        // a department that is no longer there drops out of the history
        final SelReceiverActivity unknown = withHistory();
        unknown.historyList.performItemClick(null, row(unknown, "撤销的部门"), 0);
        assertEquals("部门已被删除", ShadowToast.getTextOfLatestToast());
        // Tapping the vanished department shows a toast and drops it from the store, leaving three
        // of the four records for user 1001 and type 1.
        assertEquals(3, new HistoryManager(unknown).query("1001", 1).size());

        final SelReceiverActivity actions = withHistory();
        // getView takes adapter positions, which exclude header views, hence the subtraction.
        View recent = actions.historyAdapter.getView(row(actions, "赵强") - actions.historyList.getHeaderViewsCount(), null, actions.historyList);
        tap(recent.findViewById(com.elnoren.mobile.R.id.tv_pin));
        // After pinning, a record at row 2 means two rows sit under 常用, with the pinned person at
        // row 1.
        waitFor(() -> actions.historyItems.size() == 6 && actions.historyItems.get(2) instanceof NotifyHistory);
        assertEquals("赵强", ((NotifyHistory) actions.historyItems.get(1)).getTitle());
        View pinned = actions.historyAdapter.getView(1, null, actions.historyList);
        tap(pinned.findViewById(com.elnoren.mobile.R.id.tv_delete));
        waitFor(() -> actions.historyItems.size() == 5);
        // Deleting the pinned row shrinks the list to five rows and the store to three records.
        assertEquals(3, new HistoryManager(actions).query("1001", 1).size());
    }

    @Test
    public void aRowRemovedWhileAPinReloadsIsListedOnce() throws Exception {
        final SelReceiverActivity activity = withHistory();
        NotifyHistory zhao = (NotifyHistory) activity.historyItems.get(row(activity, "赵强") - activity.historyList.getHeaderViewsCount());
        NotifyHistory li = (NotifyHistory) activity.historyItems.get(row(activity, "李华") - activity.historyList.getHeaderViewsCount());
        // the store answers neither reload until both actions are taken
        synchronized (activity.historyManager) {
            activity.toggleHistoryUse(zhao);
            activity.onHistoryRemove(li);
        }
        Thread.sleep(300);
        waitFor(() -> activity.historyItems.size() == 5);
        // The end list holds each row once: the pinned person moved under 常用 and the removed
        // person gone.
        assertEquals("[常用, 赵强, 办公室, 最近, 撤销的部门]", titles(activity.historyItems));
    }

    private static String titles(ArrayList<?> rows) {
        ArrayList<String> titles = new ArrayList<>();
        for (Object row : rows) {
            // Header rows are not NotifyHistory objects and are listed by their toString text.
            titles.add(row instanceof NotifyHistory ? ((NotifyHistory) row).getTitle() : row.toString());
        }
        return titles.toString();
    }

    @Test
    public void shareModePassesThePickersAnswersOn() {
        SelReceiverActivity activity = start(new Intent().putExtra(Constants.KEY_PICK_MODE, Constants.MODE_SHARE));
        // Share mode has only two sections.
        assertEquals("[通讯录, 我的小组]", java.util.Arrays.toString(activity.receiverTitles));
        section(activity, "我的小组");
        ShadowActivity.IntentForResult groups = shadowOf(activity).getNextStartedActivityForResult();
        // In share mode the group picker is given the title 小组.
        assertEquals("小组", groups.intent.getStringExtra("title"));
        shadowOf(activity).receiveResult(groups.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "g1"));
        // In share mode the picker's answer extras are passed on as they are, with isFromGroup set
        // to 1 for the group section.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("isFromGroup", 0));
        assertEquals("g1", shadowOf(activity).getResultIntent().getStringExtra("picked"));

        activity = start(new Intent().putExtra(Constants.KEY_PICK_MODE, Constants.MODE_SHARE));
        activity.finish();
        // Finishing share mode with no pick gives RESULT_CANCELED, unlike notice mode, which hands
        // the preselection back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
