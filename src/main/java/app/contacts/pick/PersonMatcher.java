/*
 * Resolves search results against ContactDao. Each result with a uid is swapped for the stored
 * entry of that uid when one exists. The returned list keeps the input's order and size.
 */
package app.contacts.pick;

import android.content.Context;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.contacts.data.dao.ContactDao;

/**
 * Matches persons found by a search with the contacts kept on the device, so that each shows as
 * it is kept there.
 */
public class PersonMatcher {

    private final Context context;

    private PersonMatcher(Context context) {
        this.context = context;
    }

    public static PersonMatcher getInstance(Context context) {
        // Builds a new matcher on each call; it keeps only the application context.
        return new PersonMatcher(context.getApplicationContext());
    }

    /** Each person as kept (else as given), or null for no list. */
    public List<ContactPersonInfo> matchPersons(List<ContactPersonInfo> persons) {
        if (persons == null) {
            return null;
        }
        List<ContactPersonInfo> matched = new ArrayList<>();
        for (ContactPersonInfo person : persons) {
            // A null uid skips the store lookup and keeps the search's own entry.
            ContactPersonInfo kept = person.getUid() == null ? null : ContactDao.getInstance(context).getByUid(person.getUid());
            matched.add(kept != null ? kept : person);
        }
        return matched;
    }
}
