/*
 * Keeps one list in a static field, so it lives as long as the process and every screen sees the
 * same one; save(null) empties it.
 */
package core.app.contacts.picker.cache;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * Hands the picked persons from one picker screen to the next, where the list is too long for an
 * intent: save() before starting the other screen, take() there (or on its result).
 */
public class SelectionHolder {

    private static ArrayList<ContactPersonInfo> persons;

    public static synchronized void save(ArrayList<ContactPersonInfo> selected) {
        // A copy, so changes the sender makes afterwards don't reach the receiver.
        persons = selected == null ? null : new ArrayList<>(selected);
    }

    /** The persons saved last, or null when none were; clear drops them from the holder. */
    public static synchronized ArrayList<ContactPersonInfo> take(boolean clear) {
        // Without clear, the held list itself is returned and stays held, so a later take() gets
        // the same list, with any changes made to it.
        ArrayList<ContactPersonInfo> taken = persons;
        if (clear) {
            persons = null;
        }
        return taken;
    }
}
