/*
 * Keeps schedules and schedule labels in two SQLite tables behind one process-wide helper that is
 * bound to the application context. Reads run a query, copy each row into a new ScheduleInfo or
 * ScheduleLabelInfo, and close the cursor. Writes build ContentValues from the object. Schedule
 * columns are always read in the order of COLUMNS, and writes never touch the id column, so SQLite
 * assigns ids and updates match on them.
 */
package app.core.feature.schedule.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;
import com.elnoren.mobile.mobileoa.schedule.ScheduleLabelInfo;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedules and their labels, kept in the app's database schedule.db. Each read gives new
 * objects.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper {

    /**
     * The cursor in query reads by position, so this order must stay the same as the getX indices
     * there; a column added here needs its own index and setter as well.
     */
    private static final String[] COLUMNS = {"id", "account", "title", "content", "happentime", "remindtime",
            "remindstate", "readstate", "priority", "prioritynew", "priorityname", "lable", "lableid", "donestate",
            "creattime", "orderposition", "attcontent"};

    /**
     * Shared by every caller; within one process the application context does not change, so this
     * is in practice built once.
     */
    private static ScheduleDbHelper instance;

    private final Context appContext;

    private ScheduleDbHelper(Context context) {
        super(context, "schedule.db", null, 1);
        appContext = context;
    }

    public static synchronized ScheduleDbHelper getInstance(Context context) {
        // Compares by identity with the application context, not with the given one, so passing an
        // activity still reuses the helper.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ScheduleDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; both tables start empty, and their
        // key columns autoincrement.
        db.execSQL("CREATE TABLE schedule (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, title TEXT, content TEXT,"
                + " happentime INTEGER, remindtime INTEGER, remindstate INTEGER, readstate INTEGER, priority INTEGER,"
                + " prioritynew INTEGER, priorityname TEXT, lable TEXT, lableid INTEGER, donestate INTEGER,"
                + " creattime INTEGER, orderposition INTEGER, attcontent TEXT)");
        db.execSQL("CREATE TABLE schedule_label (sid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account TEXT, creattime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The schedule with this id, or null.
     */
    public ScheduleInfo getSchedule(int id) {
        // Goes through the same ordered query; ids are unique, so at most one row comes back.
        List<ScheduleInfo> found = query("id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The account's schedules, those not done first, then by priority and creation.
     */
    public List<ScheduleInfo> getSchedules(String account) {
        return query("account = ?", new String[]{String.valueOf(account)});
    }

    private List<ScheduleInfo> query(String where, String[] args) {
        List<ScheduleInfo> schedules = new ArrayList<>();
        // donestate ascending puts not-done rows (0) before done ones (1); within each group a
        // higher prioritynew comes first, then the newest creattime. The cursor closes at the end
        // of the try even if a getter throws.
        try (Cursor c = getReadableDatabase().query("schedule", COLUMNS, where, args, null, null,
                "donestate, prioritynew DESC, creattime DESC")) {
            while (c.moveToNext()) {
                ScheduleInfo s = new ScheduleInfo();
                s.setId(c.getInt(0));
                s.setAccount(c.getString(1));
                s.setTitle(c.getString(2));
                s.setContent(c.getString(3));
                s.setHappentime(c.getLong(4));
                s.setRemindtime(c.getLong(5));
                s.setRemindState(c.getInt(6));
                s.setReadstate(c.getInt(7));
                s.setPriority(c.getInt(8));
                s.setPrioritynew(c.getInt(9));
                s.setPriorityname(c.getString(10));
                s.setLable(c.getString(11));
                s.setLableId(c.getInt(12));
                s.setDonestate(c.getInt(13));
                s.setCreattime(c.getLong(14));
                s.setOrderposition(c.getInt(15));
                s.setAttContent(c.getString(16));
                schedules.add(s);
            }
        }
        return schedules;
    }

    /**
     * Leaves out id, so insert lets SQLite pick one and update keeps the row's id.
     */
    private static ContentValues values(ScheduleInfo s) {
        ContentValues v = new ContentValues();
        v.put("account", s.getAccount());
        v.put("title", s.getTitle());
        v.put("content", s.getContent());
        v.put("happentime", s.getHappentime());
        v.put("remindtime", s.getRemindtime());
        v.put("remindstate", s.getRemindState());
        v.put("readstate", s.getReadstate());
        v.put("priority", s.getPriority());
        v.put("prioritynew", s.getPrioritynew());
        v.put("priorityname", s.getPriorityname());
        v.put("lable", s.getLable());
        v.put("lableid", s.getLableId());
        v.put("donestate", s.getDonestate());
        v.put("creattime", s.getCreattime());
        v.put("orderposition", s.getOrderposition());
        v.put("attcontent", s.getAttContent());
        return v;
    }

    public int insertSchedule(ScheduleInfo schedule) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; that value is cast to
        // int.
        return (int) getWritableDatabase().insert("schedule", null, values(schedule));
    }

    public void updateSchedule(ScheduleInfo schedule) {
        // Matches by the object's id; an id with no row updates nothing and raises no error.
        getWritableDatabase().update("schedule", values(schedule), "id = ?", new String[]{String.valueOf(schedule.getId())});
    }

    /**
     * The account's label of this name, or null.
     */
    public ScheduleLabelInfo findLabel(String name, String account) {
        // Scans the account's labels in creation order and returns the first exact, case-sensitive
        // name match, so with duplicate names the oldest label wins.
        for (ScheduleLabelInfo label : getLabels(account)) {
            if (label.getName().equals(name)) {
                return label;
            }
        }
        return null;
    }

    public List<ScheduleLabelInfo> getLabels(String account) {
        List<ScheduleLabelInfo> labels = new ArrayList<>();
        // Labels come oldest first; account is copied from the argument rather than read back,
        // since the query already matched on it.
        try (Cursor c = getReadableDatabase().query("schedule_label", new String[]{"sid", "name", "creattime"},
                "account = ?", new String[]{String.valueOf(account)}, null, null, "creattime")) {
            while (c.moveToNext()) {
                ScheduleLabelInfo label = new ScheduleLabelInfo(c.getString(1));
                label.setSid(c.getInt(0));
                label.setAccount(account);
                label.setCreattime(c.getLong(2));
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Adds the label, for the signed-in account unless it names one; gives its sid.
     */
    public int insertLabel(ScheduleLabelInfo label) {
        ContentValues v = new ContentValues();
        v.put("name", label.getName());
        // A label without an account takes the signed-in account's uid; with no one signed in, the
        // row is stored with a null account.
        v.put("account", label.getAccount() != null ? label.getAccount()
                : AccountManager.getInstance().getAccount() == null ? null : AccountManager.getInstance().getAccount().getUid());
        v.put("creattime", label.getCreattime());
        int sid = (int) getWritableDatabase().insert("schedule_label", null, v);
        // The sid is also written back to the label, so the caller's object matches the stored
        // row; it is -1 after a failed insert.
        label.setSid(sid);
        return sid;
    }
}
