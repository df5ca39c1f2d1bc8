/*
 * Process-wide in-memory list of person-department memberships across all units. save replaces
 * them one unit at a time, and queryPersonsDepts filters them by unit and department.
 */
package app.core.contacts.base.data;

import android.content.Context;

import com.elnoren.study.contacts.PersonsDeptsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which persons are members of which departments, as ContactsLoader last loaded the units.
 */
public class PersonsDeptsManager {

    private static final PersonsDeptsManager INSTANCE = new PersonsDeptsManager();

    private final List<PersonsDeptsInfo> memberships = new ArrayList<>();

    public static PersonsDeptsManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Replaces the memberships of the unit fid. */
    public synchronized void save(String fid, List<PersonsDeptsInfo> infos) {
        // The loop runs backwards, so removals don't skip the entries that follow them.
        for (int i = memberships.size() - 1; i >= 0; i--) {
            if (fid.equals(memberships.get(i).getFid())) {
                memberships.remove(i);
            }
        }
        memberships.addAll(infos);
    }

    /**
     * The memberships in the units fids (comma-joined) whose department is deptId, or any
     * department when deptId is empty.
     */
    public synchronized List<PersonsDeptsInfo> queryPersonsDepts(String deptId, String fids) {
        // Nothing is trimmed: "a,b" gives units a and b, but "a, b" gives " b", which matches no
        // unit.
        List<String> units = Arrays.asList(fids.split(","));
        List<PersonsDeptsInfo> found = new ArrayList<>();
        for (PersonsDeptsInfo info : memberships) {
            // An empty deptId keeps every membership of the listed units.
            if (units.contains(info.getFid()) && (deptId.isEmpty() || deptId.equals(info.getDeptId()))) {
                found.add(info);
            }
        }
        return found;
    }
}
