/*
 * Reads one note synchronously on the main thread while the view is built. It fills the title and
 * content views and records in deleted whether the row was missing. The other methods return fixed
 * answers to a hosting activity: no result intent, no update, no strike, and back allowed.
 * pageTimer is only stored.
 */
package base.app.module.note.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.viewmodel.NoteListViewModel;

import base.app.core.activity.timer.PageTimer;

/**
 * Shows the note "noteId" from the notes kept on this device, under its notebook's name
 * ("notebookName"). The note is only read here, so it is never updated or struck through; a note
 * that the store no longer holds counts as deleted.
 */
public class ShowNoteFragment extends Fragment {

    public PageTimer pageTimer;
    public boolean deleted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_note, container, false);
        // Missing arguments become an empty bundle, so both keys read null and the note counts as
        // deleted.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        CToolbar toolbar = view.findViewById(R.id.cToolBar);
        String notebookName = args.getString("notebookName");
        // Falls back to the generic note title when no notebook name was passed.
        toolbar.setTitle(notebookName == null ? getString(R.string.note_title) : notebookName);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View action) {
                // Any toolbar action click goes back through the activity, so the activity's own
                // back handling applies.
                getActivity().onBackPressed();
            }
        });
        TextView titleView = view.findViewById(R.id.tv_note_title);
        TextView contentView = view.findViewById(R.id.tv_note_content);
        String noteId = args.getString("noteId");
        // Starts as deleted and is cleared only when the query returns a row. A null id and an
        // empty result both show the deleted text.
        deleted = true;
        if (noteId != null) {
            // try-with-resources closes the cursor even if reading throws. The id is bound as a
            // query parameter.
            try (Cursor cursor = NoteListViewModel.NoteStore.get(inflater.getContext()).getReadableDatabase()
                    .rawQuery("SELECT title, content FROM note WHERE id = ?", new String[]{noteId})) {
                if (cursor.moveToFirst()) {
                    // Column 0 is the title and column 1 the content, in SELECT order. Only the
                    // first matching row is shown.
                    titleView.setText(cursor.getString(0));
                    contentView.setText(cursor.getString(1));
                    deleted = false;
                }
            }
        }
        if (deleted) {
            // Only the content is replaced; the title view keeps its layout default.
            contentView.setText(R.string.note_deleted);
        }
        return view;
    }

    /**
     * False keeps the screen open; nothing here needs back for itself.
     */
    public boolean onBackPressed() {
        // Always true here, so back is never held.
        return true;
    }

    public void beforeFinish() {
    }

    public boolean hasResultIntent() {
        return false;
    }

    public Intent getResultIntent() {
        return null;
    }

    public boolean isSkipResult() {
        return false;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isUpdate() {
        return false;
    }

    public boolean isStrike() {
        return false;
    }

    public void setPageTimer(PageTimer pageTimer) {
        this.pageTimer = pageTimer;
    }
}
