/*
 * Opens the local SQLite notice database as one helper per application. Paged keyword searches run
 * on a pool thread and deliver the found notices through a LiveData that receives a single value.
 */
package d.app.mobile.notice;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices kept on this device (database notice.db), searched by words in their title or text,
 * newest first, a page at a time.
 */
public class NoticeSearchRepository extends SQLiteOpenHelper {

    private static NoticeSearchRepository instance;

    private final Context appContext;

    private NoticeSearchRepository(Context context) {
        super(context, "notice.db", null, 1);
        appContext = context;
    }

    public static synchronized NoticeSearchRepository get(Context context) {
        // A new helper is built when none exists or when the application context differs, so
        // callers may pass any context of the app.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NoticeSearchRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; id is the primary key, so each notice
        // is stored once.
        db.execSQL("CREATE TABLE notice (id TEXT PRIMARY KEY, title TEXT, content TEXT, sender_name TEXT, send_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public LiveData<List<NoticeInfo>> search(final String words, final int offset, final int limit) {
        final MutableLiveData<List<NoticeInfo>> result = new MutableLiveData<>();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<NoticeInfo> notices = new ArrayList<>();
                // A word such as exam becomes %exam%, which matches it anywhere in the title or
                // content.
                String like = "%" + words + "%";
                // Limit and offset are bound as text. With limit 20 and offset 40, the query
                // returns the 41st to 60th newest matches. The try closes the cursor.
                try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, content, sender_name, send_time FROM notice"
                                + " WHERE title LIKE ? OR content LIKE ? ORDER BY send_time DESC LIMIT ? OFFSET ?",
                        new String[]{like, like, String.valueOf(limit), String.valueOf(offset)})) {
                    while (cursor.moveToNext()) {
                        NoticeInfo notice = new NoticeInfo();
                        notice.id = cursor.getString(0);
                        notice.title = cursor.getString(1);
                        notice.content = cursor.getString(2);
                        notice.senderName = cursor.getString(3);
                        notice.sendTime = cursor.getLong(4);
                        notices.add(notice);
                    }
                }
                // postValue hands the list to the main thread; no matches give an empty list,
                // never null.
                result.postValue(notices);
            }
        });
        return result;
    }
}
