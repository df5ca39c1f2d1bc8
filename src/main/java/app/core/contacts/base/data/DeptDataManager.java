/*
 * Process-wide in-memory store of department records, with one list covering all units. save
 * replaces one unit's records. The lookups scan that list under the same lock: findDept by id, the
 * search methods by name plus a kind filter, and getChildren by unit and parent.
 */
package app.core.contacts.base.data;

import android.content.Context;

import com.elnoren.study.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of the user's units, and the units themselves (isUnit), as ContactsLoader last
 * loaded them.
 */
public class DeptDataManager {

    private static final DeptDataManager INSTANCE = new DeptDataManager();

    private final List<ContactsDepartmentInfo> depts = new ArrayList<>();

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static DeptDataManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Replaces the departments of the unit fid. */
    public synchronized void save(String fid, List<ContactsDepartmentInfo> unitDepts) {
        // The loop runs backwards, so removing an element doesn't shift the ones not yet checked.
        // With fids [a, a, b] and fid a, indexes 1 then 0 are removed and [b] remains.
        for (int i = depts.size() - 1; i >= 0; i--) {
            if (fid.equals(depts.get(i).getFid())) {
                depts.remove(i);
            }
        }
        // Records are appended as given, and other units' records stay in place.
        depts.addAll(unitDepts);
    }

    public synchronized ContactsDepartmentInfo findDept(String id) {
        for (ContactsDepartmentInfo dept : depts) {
            if (dept.getId().equals(id)) {
                return dept;
            }
        }
        return null;
    }

    /** The departments (not the units) whose name holds the keyword. */
    public List<ContactsDepartmentInfo> searchDepartments(String keyword) {
        return search(keyword, false, DEPT);
    }

    /** The units (the organisations) whose name holds, or is, the keyword. */
    public List<ContactsDepartmentInfo> searchOrganizations(String keyword, boolean exact) {
        return search(keyword, exact, UNIT);
    }

    /** The functional departments (open 2) whose name holds the keyword; all for "". */
    public List<ContactsDepartmentInfo> searchFunctionalDepts(String keyword) {
        return search(keyword, false, FUNCTIONAL);
    }

    /** The teams (departments the users made, custom 1) whose name holds, or is, the keyword. */
    public List<ContactsDepartmentInfo> searchTeams(String keyword, boolean exact) {
        return search(keyword, exact, TEAM);
    }

    private static final int DEPT = 0;
    private static final int UNIT = 1;
    private static final int FUNCTIONAL = 2;
    private static final int TEAM = 3;

    private synchronized List<ContactsDepartmentInfo> search(String keyword, boolean exact, int kind) {
        List<ContactsDepartmentInfo> found = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            // exact compares whole names. Otherwise a null keyword counts as "" and matches every
            // name.
            boolean named = exact ? dept.getName().equals(keyword) : dept.getName().contains(keyword == null ? "" : keyword);
            // && binds tighter than ||, so each kind is its own test. A record can pass several: a
            // unit with open 2 is found both as a unit and as a functional department.
            boolean ofKind = kind == DEPT && !dept.isUnit() || kind == UNIT && dept.isUnit()
                    || kind == FUNCTIONAL && dept.getOpen() == 2 || kind == TEAM && dept.getCustom() == 1;
            if (named && ofKind) {
                found.add(dept);
            }
        }
        return found;
    }

    /** The departments of the unit fid directly under the department pid ("0" for the top). */
    public synchronized List<ContactsDepartmentInfo> getChildren(String fid, String pid) {
        List<ContactsDepartmentInfo> children = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            // A record whose pid is null never matches, since pid.equals(null) is false.
            if (dept.getFid() != null && dept.getFid().equals(fid) && pid.equals(dept.getPid())) {
                children.add(dept);
            }
        }
        return children;
    }
}
