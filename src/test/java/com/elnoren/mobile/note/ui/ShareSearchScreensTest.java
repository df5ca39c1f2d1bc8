/*
 * Puts two notes into the note store before each test, then drives the note search and the dynamic
 * search through type, which sets the text and waits until the list or the empty view reflects the
 * answer. The dynamic search tests also cover how checked rows change the search key, how cancel
 * and back move between search mode and leaving, and a keyword that starts another screen.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.note.viewmodel.NoteListViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import base.app.module.editor.EditorTestActivity;
import shared.core.app.activity.BaseSearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note search and the dynamic search over the notes kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class ShareSearchScreensTest {

    @Before
    public void twoNotes() {
        // Both notes are in notebook b1: 提纲 appears only in a title, 函数 appears in both texts and
        // 化学 in neither, which gives the one, two and zero result cases below.
        NoteListViewModel.NoteStore.get(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO note VALUES ('n1', 'b1', '复习提纲', '第三章 函数'), ('n2', 'b1', '实验记录', '函数图像')");
    }

    /** Types the keyword and gives the result rows once the search has answered. */
    static List<String> type(BaseSearchActivity activity, String keyword, final int rows) throws Exception {
        activity.searchEdit.setText(keyword);
        final ListView list = activity.findViewById(R.id.lv_result);
        final View empty = activity.findViewById(R.id.tv_empty);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list count of 0 can already hold before the search answers, so the zero-row
                // case waits for the empty view instead of the count.
                return rows == 0 ? empty.getVisibility() == View.VISIBLE : list.getCount() == rows;
            }
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row item is read as a String, so the result list holds note titles rather than
            // note objects.
            titles.add((String) list.getItemAtPosition(i));
        }
        return titles;
    }

    @Test
    public void noteSearchFindsNotesByTitleOrTextOrSaysNone() throws Exception {
        ShareNoteSearchActivity activity = Robolectric.setupActivity(ShareNoteSearchActivity.class);
        assertEquals(Arrays.asList("复习提纲"), type(activity, "提纲", 1));
        assertEquals(Arrays.asList("复习提纲", "实验记录"), type(activity, "函数", 2));
        assertTrue(type(activity, "化学", 0).isEmpty());
    }

    @Test
    public void dynamicSearchKeyIsTheSelectedNamesElseTheTypedKey() throws Exception {
        ShareDynamicSearchActivity activity = Robolectric.setupActivity(ShareDynamicSearchActivity.class);
        type(activity, "函数", 2);
        assertEquals("函数", activity.getSearchKey());
        ListView list = activity.findViewById(R.id.lv_result);
        // Checking two rows switches the key from the typed text to the checked titles, each
        // followed by a comma.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        assertEquals("复习提纲,实验记录,", activity.getSearchKey());
        // Unchecking row 0 leaves one checked title; the next keyword has a trailing space so it
        // differs from the last one, and only the still-checked note comes back although both
        // notes match the typed word.
        list.setItemChecked(0, false);
        // the next search looks for the selected name, not for what is typed
        assertEquals(Arrays.asList("实验记录"), type(activity, "函数 ", 1));
    }

    @Test
    public void cancelClosesTheSearchAndBackReopensItBeforeLeaving() throws Exception {
        ShareDynamicSearchActivity activity = Robolectric.setupActivity(ShareDynamicSearchActivity.class);
        TextView cancel = activity.findViewById(R.id.tv_cancel);
        type(activity, "函数", 2);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Cancel keeps search mode on but hides the search fragment and the cancel button without
        // finishing the screen.
        TestSupport.tap(cancel);
        assertTrue(activity.searchFragment.isSearchMode());
        assertEquals(View.GONE, activity.searchFragment.getView().getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        assertFalse(activity.isFinishing());

        // The first back after cancel does not leave: it turns search mode off and shows the
        // fragment and cancel again.
        activity.onBackPressed();
        assertFalse(activity.searchFragment.isSearchMode());
        assertEquals(View.VISIBLE, activity.searchFragment.getView().getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertFalse(activity.isFinishing());

        activity.searchEdit.setText("");
        assertEquals(View.GONE, cancel.getVisibility());
        // Only once the text is cleared, which hides cancel, does back finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theKeywordEditorTestOpensTheEditorTest() throws Exception {
        ShareDynamicSearchActivity activity = Robolectric.setupActivity(ShareDynamicSearchActivity.class);
        // The literal keyword editorTest starts EditorTestActivity, checked right after setText
        // with no wait.
        activity.searchEdit.setText("editorTest");
        assertEquals(EditorTestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
