/*
 * Runs GroupFolderEditorActivity against the local API server as user 1001. It creates a folder
 * under a parent and renames a folder it is given, reading back the result bundle each time. The
 * create case reloads the groups through GroupManager to confirm that the server placed the new
 * folder inside the parent. The last test covers the name rules, clearing the field and
 * cancelling.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupFolderEditorActivityTest {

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

    /**
     * Builds a group marked as a folder, with isFolder set to 1.
     */
    private static Group folder(String id, String name) {
        Group group = new Group();
        group.setId(id);
        group.setName(name);
        group.setIsFolder(1);
        return group;
    }

    @Test
    public void createsAFolderUnderTheParentAndGivesItBack() throws Exception {
        Intent intent = GroupFolderEditorActivity.newIntent(RuntimeEnvironment.getApplication(), folder("f1", "教研室"));
        final GroupFolderEditorActivity activity = Robolectric.buildActivity(GroupFolderEditorActivity.class, intent).setup().get();
        assertEquals("新建文件夹", activity.titleView.getText().toString());
        // Leading and trailing spaces are trimmed before saving, and the created folder comes back
        // named "期中复习".
        activity.nameEdit.setText("  期中复习  ");
        tap(activity.rightAction);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The created folder is returned as a parcelable named "folder" inside the "result"
        // bundle.
        Group created = shadowOf(activity).getResultIntent().getBundleExtra("result").getParcelable("folder");
        assertEquals("期中复习", created.getName());
        assertEquals(1, created.getIsFolder());
        // the server keeps it inside the parent
        final boolean[] loaded = new boolean[1];
        GroupManager.getInstance(activity).loadGroups(activity, new GroupManager.LoadListener() {
            public void onStart() {
            }

            public void onFinish(boolean success, String msg) {
                loaded[0] = success;
            }
        });
        waitFor(() -> loaded[0]);
        List<String> inParent = new ArrayList<>();
        for (Group group : GroupManager.getInstance(activity).getGroups().get(0).getList()) {
            inParent.add(group.getId() + ":" + group.getName());
        }
        // The parent's list holds three entries after the create, and the new folder, with its
        // returned id, is the last one.
        assertEquals(3, inParent.size());
        assertEquals(created.getId() + ":期中复习", inParent.get(2));
    }

    @Test
    public void renamesTheFolderItIsGiven() throws Exception {
        Bundle args = new Bundle();
        // Edit mode is chosen by the "option" entry in the args bundle. The title switches to
        // rename, and the current name fills the field.
        args.putString("option", "edit");
        args.putParcelable("folder", folder("f1", "教研室"));
        final GroupFolderEditorActivity activity = Robolectric.buildActivity(GroupFolderEditorActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        assertEquals("重命名", activity.titleView.getText().toString());
        assertEquals("教研室", activity.nameEdit.getText().toString());
        activity.nameEdit.setText("教研组");
        tap(activity.rightAction);
        waitFor(activity::isFinishing);

        Bundle result = shadowOf(activity).getResultIntent().getBundleExtra("result");
        // The result repeats the option, so the caller can tell a rename from a create.
        assertEquals("edit", result.getString("option"));
        Group renamed = result.getParcelable("folder");
        assertEquals("f1", renamed.getId());
        assertEquals("教研组", renamed.getName());
    }

    @Test
    public void anEmptyNameIsRefusedALongOneCutAndTheLeftActionCancels() throws Exception {
        final GroupFolderEditorActivity activity = Robolectric.buildActivity(GroupFolderEditorActivity.class,
                GroupFolderEditorActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // A name of only spaces counts as empty and is refused with a toast, and the screen stays
        // open.
        activity.nameEdit.setText("   ");
        tap(activity.rightAction);
        waitFor(() -> "文件夹名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Eighteen characters are cut to the first 16, and the limit toast is shown.
        activity.nameEdit.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五六", activity.nameEdit.getText().toString());
        assertEquals("最多输入16个字哦", ShadowToast.getTextOfLatestToast());

        tap(activity.clearButton);
        assertEquals("", activity.nameEdit.getText().toString());
        // After clearing the field, the left action closes the screen with RESULT_CANCELED.
        tap(activity.leftAction);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
