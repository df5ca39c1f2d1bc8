/*
 * Opens the note screen with the extras a schedule attachment uses, after putting two notes in the
 * store, and checks the shown note, the result handed back on back, and which touches give the
 * note fragment the page timer. A note id that is not in the store is shown and reported as
 * deleted.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.viewmodel.NoteListViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.feature.note.NoteExtras;
import base.app.core.activity.timer.PageTimerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note screen as a schedule opens it: the note from the store, and what back gives back. */
@RunWith(RobolectricTestRunner.class)
public class ShowNoteActivityTest {

    @Before
    public void twoNotes() {
        // Both notes sit in notebook b1, the notebook the opening intent names.
        NoteListViewModel.NoteStore.get(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO note VALUES ('n1', 'b1', '复习提纲', '第三章 函数'), ('n2', 'b1', '实验记录', '电路')");
    }

    /** The intent ScheduleDetailActivity builds for a note attachment. */
    static ShowNoteActivity open(String noteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNoteActivity.class);
        intent.putExtra(NoteExtras.KEY_FROM, NoteExtras.FROM_SCHEDULE);
        intent.putExtra("notebookCid", "b1");
        intent.putExtra("notebookName", "数学");
        intent.putExtra("noteId", noteId);
        // setup runs the activity through create, start and resume, so the views are filled before
        // the tests read them.
        return Robolectric.buildActivity(ShowNoteActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheNoteAndBackGivesItsFlags() {
        ShowNoteActivity activity = open("n2");
        assertEquals("实验记录", ((TextView) activity.findViewById(R.id.tv_note_title)).getText().toString());
        assertEquals("电路", ((TextView) activity.findViewById(R.id.tv_note_content)).getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle args = shadowOf(activity).getResultIntent().getBundleExtra("args");
        // getBoolean is given true as its default, so each assertFalse also fails when the flag is
        // missing from the args bundle, not only when it is set.
        assertFalse(args.getBoolean("isDeleted", true));
        assertFalse(args.getBoolean("isUpdate", true));
        assertFalse(args.getBoolean("isStrik", true));
    }

    @Test
    public void aNoteNoLongerKeptCountsAsDeleted() {
        ShowNoteActivity activity = open("gone");
        // The id gone is absent from the store, so the content view shows the note_deleted string
        // and back reports isDeleted true.
        assertEquals(activity.getString(R.string.note_deleted), ((TextView) activity.findViewById(R.id.tv_note_content)).getText().toString());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBundleExtra("args").getBoolean("isDeleted"));
    }

    @Test
    public void aTouchAtTheLeftEdgeHandsThePageTimerToTheNote() {
        ShowNoteActivity activity = open("n1");
        long now = SystemClock.uptimeMillis();
        // A press at x 300 leaves the fragment without a timer; the same press at x 2, at the left
        // edge, hands it the activity's timer from PageTimerManager.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        assertNull(activity.noteFragment.pageTimer);
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 300, 0));
        assertSame(PageTimerManager.getTimer(activity), activity.noteFragment.pageTimer);
    }
}
