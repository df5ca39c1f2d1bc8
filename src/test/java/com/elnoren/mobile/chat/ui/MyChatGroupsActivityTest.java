/*
 * Tests a picker that lists chat groups, each group followed by its members. In choice mode, the
 * picked groups return under "selectedItems" and the picked persons under "selectedPersonItems";
 * the same keys carry the preselection in. Without choice mode, the list shows only groups, and a
 * single tap returns that group at once. With onlyChoicePerson set, group rows cannot be picked.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.elnoren.mobile.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyChatGroupsActivityTest {

    /** The extras SelReceiverActivity's openChatGroupPicker puts. */
    private static MyChatGroupsActivity open(boolean onlyChoicePerson, ArrayList<ConversationInfo> groups, ArrayList<ContactPersonInfo> persons) {
        // The same extra keys serve as the preselection input and as the result output.
        Intent intent = new Intent()
                .putExtra("choiceModel", true)
                .putExtra("choosePersonisShow", true)
                .putExtra("onlyChoicePerson", onlyChoicePerson)
                .putExtra("showSelectAll", true)
                .putExtra("selectedItems", groups)
                .putParcelableArrayListExtra("selectedPersonItems", persons);
        return Robolectric.buildActivity(MyChatGroupsActivity.class, intent).setup().get();
    }

    /**
     * Joins group ids (getId) and person uids (getUid) with spaces. An empty list gives "".
     */
    private static String ids(List<?> picks) {
        StringBuilder ids = new StringBuilder();
        for (Object pick : picks) {
            ids.append(pick instanceof ConversationInfo ? ((ConversationInfo) pick).getId() : ((ContactPersonInfo) pick).getUid()).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * Child index equals adapter position only while the list is at its top with every row laid
     * out.
     */
    private static boolean checked(ListView list, int position) {
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.cb_pick)).isChecked();
    }

    @Test
    public void keepsThePreselectionAndGivesBackThePicks() {
        ConversationInfo group = new ConversationInfo();
        group.setId("g200");
        group.setType(2);
        ArrayList<ConversationInfo> groups = new ArrayList<>();
        groups.add(group);
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid("1003");
        ArrayList<ContactPersonInfo> persons = new ArrayList<>();
        persons.add(person);
        MyChatGroupsActivity activity = open(false, groups, persons);
        ListView list = activity.findViewById(R.id.lv_chat_groups);
        // g100 with its owner 1001 and members 1002, 1003; then g200 with 1002, 1003
        assertEquals(7, list.getCount());
        // Rows are g100, 1001, 1002, 1003, then g200, 1002, 1003. Row 3 (1003 under g100) is
        // checked because person 1003 was preselected, and row 4 is the preselected g200.
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 3));
        assertTrue(checked(list, 4));

        // Checks g100 and unchecks person 1003.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 3);
        tap(activity.findViewById(R.id.btn_confirm));

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ConversationInfo> pickedGroups = shadow.getResultIntent().getParcelableArrayListExtra("selectedItems");
        // The preselected g200 stays first and the newly picked g100 is appended after it.
        assertEquals("g200 g100", ids(pickedGroups));
        // The returned g100 carries its title and type 2 even though the test never set them on
        // it.
        assertEquals("高三一班家长群", pickedGroups.get(1).getTitle());
        assertEquals(2, pickedGroups.get(1).getType());
        // Unchecking 1003 in one row removes that person from the result entirely, although 1003
        // also appears under g200.
        assertEquals("", ids(shadow.getResultIntent().getParcelableArrayListExtra("selectedPersonItems")));
    }

    @Test
    public void withOnlyPersonsSelectAllPicksEveryPersonAndNoGroup() {
        MyChatGroupsActivity activity = open(true, new ArrayList<ConversationInfo>(), new ArrayList<ContactPersonInfo>());
        ListView list = activity.findViewById(R.id.lv_chat_groups);
        // In persons-only mode, tapping a group row does not check it.
        list.performItemClick(null, 0, 0);
        assertFalse(checked(list, 0));

        ((CheckBox) activity.findViewById(R.id.cb_select_all)).setChecked(true);
        tap(activity.findViewById(R.id.btn_confirm));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("", ids(result.getParcelableArrayListExtra("selectedItems")));
        // Each person appears once, in list order: 1002 and 1003 are members of both groups but
        // are not duplicated.
        assertEquals("1001 1002 1003", ids(result.getParcelableArrayListExtra("selectedPersonItems")));
    }

    @Test
    public void withoutChoiceModelATapPicksOneAndReturns() {
        MyChatGroupsActivity activity = Robolectric.buildActivity(MyChatGroupsActivity.class,
                new Intent().putExtra("choiceModel", false)).setup().get();
        ListView list = activity.findViewById(R.id.lv_chat_groups);
        // Without choice mode, only the two groups are listed, with no member rows.
        assertEquals(2, list.getCount());
        // A single tap finishes the screen right away, with g200 as the only result.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals("g200", ids(shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedItems")));
    }
}
