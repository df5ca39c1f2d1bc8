/*
 * Tests the screen that moves one or more conversations into a conversation folder. Before each
 * test, folders and the conversation-to-folder map are seeded in the "conversation_folders" shared
 * preferences. Each test opens the activity with an intent listing the conversations, taps list
 * rows, and reads the outcome through ConversationFolderManager, which resolves folders from those
 * same preferences. Some tests rewrite the preferences while the screen is open, to show how it
 * reacts to folders that were deleted or created in the meantime.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoveConversationFolderActivityTest {

    /**
     * Kept as a field so a test can rewrite the stored folders after the screen has already loaded
     * them.
     */
    private SharedPreferences folders;

    @Before
    public void seedFolders() {
        // Seeds two top-level folders, f1 and f2, whose parentId is "0", and f3 nested under f1;
        // conversation g100 starts in f1 and 1002 starts in no folder. commit() writes
        // synchronously, so the activity built afterwards reads this state.
        folders = RuntimeEnvironment.getApplication().getSharedPreferences("conversation_folders", Context.MODE_PRIVATE);
        folders.edit().putString("folders", "[{\"id\":\"f1\",\"name\":\"班级事务\",\"parentId\":\"0\"},"
                + "{\"id\":\"f2\",\"name\":\"家长沟通\",\"parentId\":\"0\"},{\"id\":\"f3\",\"name\":\"期中考试\",\"parentId\":\"f1\"}]")
                .putString("conversations", "{\"g100\":\"f1\"}").commit();
    }

    /**
     * Only the id is set on each ConversationInfo. Order matters, because the screen treats the
     * first conversation's folder as the current one.
     */
    private static Intent intentFor(String... ids) {
        ArrayList<ConversationInfo> conversations = new ArrayList<>();
        for (String id : ids) {
            ConversationInfo conversation = new ConversationInfo();
            conversation.setId(id);
            conversations.add(conversation);
        }
        return new Intent().putParcelableArrayListExtra(MoveConversationFolderActivity.EXTRA_CONVERSATIONS, conversations);
    }

    /**
     * Looks the folder up with a fresh ConversationInfo that carries only the id, so the manager
     * can resolve the folder from the id alone.
     */
    private static String folderOf(String conversationId) {
        ConversationInfo conversation = new ConversationInfo();
        conversation.setId(conversationId);
        return ConversationFolderManager.getInstance(RuntimeEnvironment.getApplication()).getFolderId(conversation);
    }

    @Test
    public void listsTheRootAndTopFoldersAndMovesIntoTheTappedOne() throws Exception {
        final MoveConversationFolderActivity activity = Robolectric.buildActivity(MoveConversationFolderActivity.class,
                intentFor("g100", "1002")).setup().get();
        ListView list = activity.folderListView;
        // Three rows: the root entry plus the two top-level folders f1 and f2. f3 is left out
        // because its parent is f1, not the root.
        assertEquals(3, list.getCount());
        assertEquals("根目录", activity.folders.get(0).getName());
        assertEquals("家长沟通", activity.folders.get(2).getName());

        // the folder of the first conversation is the current one: tapping it moves nothing
        list.performItemClick(null, 1, 1);
        assertFalse(activity.isFinishing());

        // Row 2 is f2, as checked above. The move finishes asynchronously, so the test waits for
        // the screen to close before it reads the folders.
        list.performItemClick(null, 2, 2);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both conversations move, including 1002, which had no folder before.
        assertEquals("f2", folderOf("g100"));
        assertEquals("f2", folderOf("1002"));
    }

    @Test
    public void movingToTheRootTakesThemOutOfTheirFolder() throws Exception {
        MoveConversationFolderActivity activity = Robolectric.buildActivity(MoveConversationFolderActivity.class,
                intentFor("g100")).setup().get();
        activity.folderListView.performItemClick(null, 0, 0);
        waitFor(activity::isFinishing);
        // Moving to the root stores "0", the same id the seeded top-level folders use as their
        // parentId.
        assertEquals("0", folderOf("g100"));
    }

    @Test
    public void aFolderGoneMeanwhileShowsTheErrorAndStays() throws Exception {
        MoveConversationFolderActivity activity = Robolectric.buildActivity(MoveConversationFolderActivity.class,
                intentFor("g100")).setup().get();
        // Empties the stored folders after the list is built. The list still shows f2 at row 2,
        // but the move is refused with a toast and g100 stays in f1.
        folders.edit().putString("folders", "[]").commit();
        activity.folderListView.performItemClick(null, 2, 2);
        waitFor(() -> "文件夹不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("f1", folderOf("g100"));
    }

    @Test
    public void aChildFolderNestsTheScreenAndItsMovePassesOn() {
        MoveConversationFolderActivity activity = Robolectric.buildActivity(MoveConversationFolderActivity.class,
                intentFor("1002").putExtra(MoveConversationFolderActivity.EXTRA_CURRENT_FOLDER_ID, "f2")).setup().get();
        // Tapping the open control on row 1 (f1) does not move anything. It starts a nested copy
        // of this screen for a result.
        tap(activity.folderListView.getChildAt(1).findViewById(R.id.tv_folder_open));
        ShadowActivity.IntentForResult nested = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoveConversationFolderActivity.REQUEST_MOVE_FOLDER, nested.requestCode);
        // The nested screen receives the folder it opens under the "pFolder" key, and receives the
        // current folder unchanged.
        ConversationFolder parent = nested.intent.getParcelableExtra("pFolder");
        assertEquals("f1", parent.getId());
        assertEquals("f2", nested.intent.getStringExtra(MoveConversationFolderActivity.EXTRA_CURRENT_FOLDER_ID));

        MoveConversationFolderActivity child = Robolectric.buildActivity(MoveConversationFolderActivity.class, nested.intent).setup().get();
        // The nested screen lists the opened folder itself first, as the move target, and then its
        // child f3.
        assertEquals(2, child.folders.size());
        assertEquals("班级事务", child.folders.get(0).getName());
        assertEquals("期中考试", child.folders.get(1).getName());

        // A cancelled nested screen leaves this one open. An OK result is passed on as OK and
        // closes this screen too, so a move made at any depth closes the whole chain.
        shadowOf(activity).receiveResult(nested.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(nested.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderCreatedMeanwhileShowsOnReturn() {
        MoveConversationFolderActivity activity = Robolectric.buildActivity(MoveConversationFolderActivity.class,
                intentFor("1002")).setup().get();
        tap(activity.findViewById(R.id.ivCreateFolder));
        // The create-folder screen is started for a result. While it is open, the stored folders
        // are replaced with just f9.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateConversationFolderActivity.class.getName(), create.getComponent().getClassName());
        folders.edit().putString("folders", "[{\"id\":\"f9\",\"name\":\"新文件夹\",\"parentId\":\"0\"}]").commit();
        // Even a cancelled return reloads the folders, so the list becomes the root entry plus f9.
        shadowOf(activity).receiveResult(create, Activity.RESULT_CANCELED, null);
        assertEquals(2, activity.folderListView.getCount());
        assertEquals("新文件夹", activity.folders.get(1).getName());
    }
}
