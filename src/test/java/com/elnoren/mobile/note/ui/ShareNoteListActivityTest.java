/*
 * Starts the shared notes screen with Robolectric and checks that it stays open and shows its
 * shared-list title text once.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The shared notes screen opens on its layout. */
@RunWith(RobolectricTestRunner.class)
public class ShareNoteListActivityTest {

    @Test
    public void opensOnItsTitle() {
        ShareNoteListActivity activity = Robolectric.setupActivity(ShareNoteListActivity.class);
        assertFalse(activity.isFinishing());
        ArrayList<View> found = new ArrayList<>();
        // The whole decor view is searched, so a count of 1 fails both when the title is missing
        // and when it appears twice.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.note_share_list), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
