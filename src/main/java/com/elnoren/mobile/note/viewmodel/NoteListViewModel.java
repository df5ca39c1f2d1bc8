/*
 * searchNotes runs two LIKE queries on a pool thread against the NoteStore singleton. It first
 * collects matching notes and then matching notebooks, and posts both together in one
 * NoteListData. Each call returns a new LiveData that gets exactly one value. NoteStore creates
 * both tables on first open, and the query columns must match that schema.
 */
package com.elnoren.mobile.note.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.elnoren.mobile.note.bean.NoteListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes and notebooks kept on this device (database notes.db), searched by words in a note's
 * title or text, or in a notebook's name.
 */
public class NoteListViewModel extends AndroidViewModel {

    public NoteListViewModel(Application application) {
        super(application);
    }

    /**
     * Note matches and notebook matches are independent, so a notebook can match even when none of
     * its notes do.
     */
    public LiveData<NoteListData> searchNotes(final String words) {
        final MutableLiveData<NoteListData> result = new MutableLiveData<>();
        // AsyncTask.THREAD_POOL_EXECUTOR keeps the database reads off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = NoteStore.get(getApplication()).getReadableDatabase();
                // The words are bound as a parameter, but % and _ inside them still act as LIKE
                // wildcards. Empty words give "%%", which matches every row. Null words become
                // "%null%". SQLite's LIKE ignores case for ASCII letters.
                String like = "%" + words + "%";
                List<NoteListData.Note> notes = new ArrayList<>();
                // Column indexes 0 to 3 follow the SELECT list order. try-with-resources closes
                // each cursor even if reading throws.
                try (Cursor cursor = db.rawQuery("SELECT id, cid, title, content FROM note WHERE title LIKE ? OR content LIKE ?", new String[]{like, like})) {
                    while (cursor.moveToNext()) {
                        NoteListData.Note note = new NoteListData.Note();
                        note.id = cursor.getString(0);
                        note.cid = cursor.getString(1);
                        note.title = cursor.getString(2);
                        note.content = cursor.getString(3);
                        notes.add(note);
                    }
                }
                List<NoteListData.NoteBook> notebooks = new ArrayList<>();
                try (Cursor cursor = db.rawQuery("SELECT cid, name FROM notebook WHERE name LIKE ?", new String[]{like})) {
                    while (cursor.moveToNext()) {
                        NoteListData.NoteBook notebook = new NoteListData.NoteBook();
                        notebook.cid = cursor.getString(0);
                        notebook.name = cursor.getString(1);
                        notebooks.add(notebook);
                    }
                }
                // postValue is used because this runs on a pool thread.
                result.postValue(new NoteListData(notes, notebooks));
            }
        });
        return result;
    }

    /** The notes database. */
    public static class NoteStore extends SQLiteOpenHelper {

        /**
         * The shared instance; get is synchronized so two threads cannot build it at once.
         */
        private static NoteStore instance;

        private final Context appContext;

        private NoteStore(Context context) {
            // Version 1 with no cursor factory; onCreate runs only when notes.db does not exist
            // yet.
            super(context, "notes.db", null, 1);
            appContext = context;
        }

        public static synchronized NoteStore get(Context context) {
            // A new instance is built on first use, or when the application context differs from
            // the stored one. Passing an activity still stores the application context.
            if (instance == null || instance.appContext != context.getApplicationContext()) {
                instance = new NoteStore(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The columns here must match the names and order that searchNotes selects.
            db.execSQL("CREATE TABLE note (id TEXT PRIMARY KEY, cid TEXT, title TEXT, content TEXT)");
            db.execSQL("CREATE TABLE notebook (cid TEXT PRIMARY KEY, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
