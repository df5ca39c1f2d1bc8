/*
 * Keeps fetched contacts in one SQLite table, each person stored whole as Gson JSON next to the
 * uid and name columns the searches filter on. Every read goes through query(), which turns rows
 * back into objects in rowid order. search() and searchInFids() build on searchContacts(): the
 * first takes out the signed-in user, and the second keeps only the listed uids and cuts out one
 * page. saveAll() and query() are synchronized on the shared instance, so a write and a read never
 * overlap through it.
 */
package app.core.contacts.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The local contact store: the people whose details have been fetched, one row per uid, kept in
 * the database contacts.db.
 */
public class ContactDao extends SQLiteOpenHelper {

    /**
     * Size of one page in searchInFids(); page n covers matches (n-1)*100 up to n*100-1.
     */
    public static final int PAGE_SIZE = 100;

    /**
     * Shared instance, replaced when getInstance() sees a different application context.
     */
    private static ContactDao instance;

    private final Context appContext;
    private final Gson gson = new Gson();

    private ContactDao(Context context) {
        // Schema version 1 with no cursor factory; onCreate() builds the table the first time the
        // database is opened.
        super(context, "contacts.db", null, 1);
        appContext = context;
    }

    /** The store of the running application. */
    public static synchronized ContactDao getInstance(Context context) {
        // Comparing application contexts means a caller passing any Context of the same
        // application gets the same helper back.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ContactDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so saveAll()'s replace-on-conflict keeps exactly one row per
        // person.
        db.execSQL("CREATE TABLE contact (uid TEXT PRIMARY KEY, name TEXT, json TEXT)");
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The person with this uid, or null when the store doesn't hold one. */
    public ContactPersonInfo getByUid(String uid) {
        // uid is the primary key, so at most one row can match.
        List<ContactPersonInfo> found = query("uid = ?", new String[]{uid});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The people whose name or uid holds the keyword; all of them for an empty keyword. */
    public List<ContactPersonInfo> searchContacts(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return query(null, null);
        }
        // The keyword is wrapped for a substring match, e.g. "li" matches both "Lin" and the uid
        // "u_li9".
        String like = "%" + keyword + "%";
        return query("name LIKE ? OR uid LIKE ?", new String[]{like, like});
    }

    /** The people whose name or uid holds the keyword; the signed-in user only when includeSelf. */
    public List<ContactPersonInfo> search(String keyword, boolean includeSelf) {
        List<ContactPersonInfo> found = searchContacts(keyword);
        Account account = AccountManager.getInstance().getAccount();
        if (!includeSelf && account != null) {
            // Takes out whatever the store holds for the signed-in user's uid; with no account,
            // nothing is removed.
            found.remove(getByUid(account.getUid()));
        }
        return found;
    }

    /**
     * The same, among the people with these uids (comma-joined: the members of the units fids), a
     * page of PAGE_SIZE of them (the first is page 1).
     */
    public List<ContactPersonInfo> searchInFids(String keyword, boolean includeSelf, int page, String fids, String uids) {
        // Splitting "a,b,c" gives the member uids a, b and c; the fids argument is not used for
        // the filter.
        List<String> members = Arrays.asList(uids.split(","));
        List<ContactPersonInfo> found = new ArrayList<>();
        for (ContactPersonInfo person : search(keyword, includeSelf)) {
            if (members.contains(person.getUid())) {
                found.add(person);
            }
        }
        // Both bounds are clamped to the match count: with 150 matches, page 2 gives indexes 100
        // to 149, and page 3 gives an empty list.
        return found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
    }

    /**
     * Writes every person, replacing any row that has the same uid; the whole object is stored as
     * JSON so reads can rebuild it.
     */
    public synchronized void saveAll(Collection<ContactPersonInfo> persons) {
        SQLiteDatabase db = getWritableDatabase();
        for (ContactPersonInfo person : persons) {
            ContentValues values = new ContentValues();
            values.put("uid", person.getUid());
            values.put("name", person.getName());
            values.put("json", gson.toJson(person));
            // CONFLICT_REPLACE replaces an existing row for the uid rather than failing the
            // insert.
            db.insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Only the json column is read; name and uid are there just to filter on, and rows come back
     * in rowid order.
     */
    private synchronized List<ContactPersonInfo> query(String selection, String[] args) {
        List<ContactPersonInfo> persons = new ArrayList<>();
        // try-with-resources closes the cursor even if parsing a row throws.
        try (Cursor cursor = getReadableDatabase().query("contact", new String[]{"json"}, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                persons.add(gson.fromJson(cursor.getString(0), ContactPersonInfo.class));
            }
        }
        return persons;
    }
}
