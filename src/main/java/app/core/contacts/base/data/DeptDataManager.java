package app.core.contacts.base.data;

import android.content.Context;

import com.elnoren.study.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of the user's units, as ContactsLoader last loaded them.
 */
public class DeptDataManager {

    private static final DeptDataManager INSTANCE = new DeptDataManager();

    private final List<ContactsDepartmentInfo> depts = new ArrayList<>();

    public static DeptDataManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Replaces the departments of the unit fid. */
    public synchronized void save(String fid, List<ContactsDepartmentInfo> unitDepts) {
        for (int i = depts.size() - 1; i >= 0; i--) {
            if (fid.equals(depts.get(i).getFid())) {
                depts.remove(i);
            }
        }
        depts.addAll(unitDepts);
    }

    /** The departments of the unit fid directly under the department pid ("0" for the top). */
    public synchronized List<ContactsDepartmentInfo> getChildren(String fid, String pid) {
        List<ContactsDepartmentInfo> children = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            if (dept.getFid() != null && dept.getFid().equals(fid) && pid.equals(dept.getPid())) {
                children.add(dept);
            }
        }
        return children;
    }
}
