/*
 * Every call parses the whole stored list and works on it in memory, and each change writes the
 * whole list back. The methods are synchronized per instance, so instances made separately over
 * the same preferences do not wait for each other. Records are matched by user id and id, and also
 * by target and notice type where the method asks for them.
 */
package core.app.main.notify.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.notify.NotifyHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of the notices sent, kept on the device (the shared preferences "notify_history",
 * a JSON list under "records") for the receiver picker's recent and pinned lists.
 */
public class HistoryManager {

    public static final String PREFS = "notify_history";
    public static final String KEY = "records";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public HistoryManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The user's records of the notices of this type. */
    public synchronized List<NotifyHistory> query(String userId, int notifyType) {
        List<NotifyHistory> found = new ArrayList<>();
        for (NotifyHistory history : all()) {
            if (history.getUserId().equals(userId) && history.getNotifyType() == notifyType) {
                found.add(history);
            }
        }
        return found;
    }

    public synchronized void remove(String userId, String id, int targetType, int notifyType) {
        List<NotifyHistory> records = all();
        // Walks backwards, so removing an entry doesn't shift the ones still to be checked; every
        // match is removed, duplicates included.
        for (int i = records.size() - 1; i >= 0; i--) {
            NotifyHistory h = records.get(i);
            if (h.getUserId().equals(userId) && h.getId().equals(id) && h.getTargetType() == targetType && h.getNotifyType() == notifyType) {
                records.remove(i);
            }
        }
        // Saves even when nothing matched.
        save(records);
    }

    /** Keeps the record in place of the one of the same user and id. */
    public synchronized void update(NotifyHistory history) {
        List<NotifyHistory> records = all();
        // Replaces every record with the same user and id; update never adds a record when none
        // matches.
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getUserId().equals(history.getUserId()) && records.get(i).getId().equals(history.getId())) {
                records.set(i, history);
            }
        }
        save(records);
    }

    private List<NotifyHistory> all() {
        // A missing key reads as "[]" and gives an empty list; stored JSON that parses to null
        // also ends as an empty list.
        List<NotifyHistory> records = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<NotifyHistory>>() {
        }.getType());
        return records == null ? new ArrayList<NotifyHistory>() : records;
    }

    private void save(List<NotifyHistory> records) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next all() already sees the new list.
        prefs.edit().putString(KEY, gson.toJson(records)).apply();
    }
}
