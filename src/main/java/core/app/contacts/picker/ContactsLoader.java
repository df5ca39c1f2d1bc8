/*
 * load() tells the listener and the callback that it starts, on the calling thread, then runs the
 * whole fetch on AsyncExecutor. Both onComplete and onError end in finish(). The background work
 * reads the units, then for each unit asks for its departments and, with one request per
 * department, their members. It writes that unit's three stores before it moves to the next unit.
 * Any failure is raised as an IllegalStateException and ends the whole load with null, and units
 * already written stay written. One loader per application context is shared, and so is its
 * callback.
 */
package core.app.contacts.picker;

import android.content.Context;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.elnoren.study.contacts.PersonsDeptsInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.contacts.base.data.DeptDataManager;
import app.core.contacts.base.data.PersonsDeptsManager;
import app.core.contacts.data.dao.ContactDao;
import app.core.contacts.main.unit.ContactsUnitManager;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import app.lib.task.LoadListener;
import contacts.api.ContactsApi;
import lib.support.task.ContactCallback;
import modules.app.base.net.ApiClient;

/**
 * Loads the contacts of the user's units from the server into the local stores: each unit and its
 * departments (DeptDataManager), their members (PersonsDeptsManager) and those persons
 * (ContactDao). The listener of a load and the callback set on the loader hear its start and its
 * end, which gets the number of units loaded (null when the load failed).
 */
public class ContactsLoader {

    /**
     * The shared loader; get() replaces it when it is called with another application context.
     */
    private static ContactsLoader instance;

    private final Context context;
    private ContactCallback callback;

    private ContactsLoader(Context context) {
        this.context = context;
    }

    /**
     * Keys the instance on the application context, never an activity's, so the loader keeps no
     * screen alive; synchronized so that two threads get the same instance.
     */
    public static synchronized ContactsLoader get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactsLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * One callback per loader, so setting one replaces the last, and null stops the callback from
     * hearing loads. It hears every load, beside the listener given to each.
     */
    public void setCallback(ContactCallback callback) {
        this.callback = callback;
    }

    public void load(final LoadListener listener) {
        if (listener != null) {
            listener.onPreExecute();
        }
        if (callback != null) {
            callback.onPreExecute();
        }
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<Integer>() {
            @Override
            public Integer doInBackground() {
                // A null unit list fails the load through onError; an empty one loads nothing and
                // ends with 0.
                List<MultipleUnitsInfo> units = ContactsUnitManager.getInstance(context).getUnits();
                if (units == null) {
                    throw new IllegalStateException("no units");
                }
                // One API client serves every unit of this load.
                ContactsApi api = ApiClient.forBaseUrl(ContactsApi.contactsUrl).create(ContactsApi.class);
                for (MultipleUnitsInfo unit : units) {
                    loadUnit(api, unit);
                }
                // The count of units, each of them loaded in full, since any failing unit throws
                // before this line.
                return units.size();
            }
        }).observe(new LoadCallback<Integer>() {
            @Override
            public void onComplete(Integer result) {
                finish(listener, result);
            }

            @Override
            public void onError(Throwable t) {
                finish(listener, null);
            }
        });
    }

    /**
     * Runs on the background thread and blocks on each request. Example: unit fid "A" with
     * departments d1 and d2 makes the department request with {fid=A}, then member requests with
     * {fid=A, deptId=d1} and {fid=A, deptId=d2}. A person in both departments gets two memberships
     * and is added to persons twice.
     */
    private void loadUnit(ContactsApi api, MultipleUnitsInfo unit) {
        String fid = unit.getFid();
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        List<ContactsDepartmentInfo> depts = listOf(execute(api.getChildDepts4Client(params)));
        List<PersonsDeptsInfo> memberships = new ArrayList<>();
        List<ContactPersonInfo> persons = new ArrayList<>();
        for (ContactsDepartmentInfo dept : depts) {
            // The map is reused: deptId is put only after the department request, so that request
            // carries fid alone, and each pass overwrites the former deptId.
            params.put("deptId", dept.getId());
            for (ContactPersonInfo person : listOf(execute(api.getSubDeptUserInfinite(params)))) {
                memberships.add(new PersonsDeptsInfo(person.getUid(), fid, dept.getId()));
                persons.add(person);
            }
        }
        // The unit itself is added to its departments, with id and fid both set to the unit's fid.
        // This happens after the member loop, so no members are fetched for it.
        ContactsDepartmentInfo organisation = new ContactsDepartmentInfo();
        organisation.setId(fid);
        organisation.setFid(fid);
        organisation.setName(unit.getName());
        organisation.setUnit(true);
        depts.add(organisation);
        // The stores are written only once every request of the unit has succeeded, so a failing
        // unit leaves its own stores as they were.
        DeptDataManager.getInstance(context).save(fid, depts);
        PersonsDeptsManager.getInstance(context).save(fid, memberships);
        ContactDao.getInstance(context).saveAll(persons);
    }

    /**
     * Blocks until the response arrives. The body is null for an unsuccessful HTTP status, and
     * listOf then rejects it. The IOException is wrapped because doInBackground declares no
     * checked exceptions.
     */
    private static <T> TData<TList<T>> execute(retrofit2.Call<TData<TList<T>>> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Accepts only result 1 with a non-null list; an empty list passes and yields no items.
     */
    private static <T> List<T> listOf(TData<TList<T>> answer) {
        if (answer == null || answer.getResult() != 1 || answer.getData() == null || answer.getData().getList() == null) {
            throw new IllegalStateException("no answer");
        }
        return answer.getData().getList();
    }

    /**
     * The listener is told first, then the callback; a null result tells both that the load
     * failed.
     */
    private void finish(LoadListener listener, Integer result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
