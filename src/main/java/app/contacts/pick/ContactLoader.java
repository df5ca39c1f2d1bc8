/*
 * Fetches people by uid on a background executor, saves them through ContactDao and reports to the
 * callbacks kept per tag in pending. cancel removes a tag's list, so results that arrive later are
 * dropped. sortByKeyword ranks a list against a search keyword. loadDetails combines that ranking
 * with a load, without a callback, of the uids the store lacks. loadContacts runs a store search
 * whose result is delivered only while its lifecycle owner is not destroyed. One shared instance
 * is kept per application context.
 */
package app.contacts.pick;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.contacts.data.dao.ContactDao;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import lib.support.task.ContactCallback;
import modules.app.base.net.ApiClient;
import modules.app.main.chat.api.ClientInfoApi;

/**
 * Fetches people's details from the server into the local contact store (ContactDao), and orders
 * and searches person lists. A load's callback runs on the main thread, unless its tag was
 * cancelled first.
 */
public class ContactLoader {

    /**
     * Replaced when getInstance sees a different application context; the old instance keeps its
     * own pending callbacks.
     */
    private static ContactLoader instance;

    private final Context context;
    /**
     * Callbacks of loads still running, by tag. A callback is delivered only while it is still in
     * its tag's list.
     */
    private final Map<String, List<ContactCallback>> pending = new HashMap<>();

    public ContactLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactLoader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContactLoader(context);
        }
        return instance;
    }

    /**
     * Fetches the people with these uids into the store. The callback gets the list of those
     * fetched, or null when none was (unknown uids, or a failed request).
     */
    public void load(final String tag, Collection<String> uids, final ContactCallback callback) {
        // Copied now, so changes the caller makes to uids afterwards don't reach the background
        // fetch.
        final List<String> ids = new ArrayList<>(uids);
        if (callback != null) {
            List<ContactCallback> callbacks = pending.get(tag);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                pending.put(tag, callbacks);
            }
            callbacks.add(callback);
            // onPreExecute runs at once on the calling thread, before the request is submitted.
            callback.onPreExecute();
        }
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<List<ContactPersonInfo>>() {
            @Override
            public List<ContactPersonInfo> doInBackground() {
                try {
                    // An IOException on any uid ends the whole fetch with null, so nothing from
                    // that load is saved.
                    return fetch(ids);
                } catch (IOException e) {
                    return null;
                }
            }
        }).observe(new LoadCallback<List<ContactPersonInfo>>() {
            @Override
            public void onComplete(List<ContactPersonInfo> fetched) {
                List<ContactCallback> callbacks = pending.get(tag);
                // remove both checks and uses up the registration. After cancel(tag) the list is
                // gone and the result is dropped. A callback added twice under one tag is
                // delivered once per completed load.
                if (callback != null && callbacks != null && callbacks.remove(callback)) {
                    // An empty list becomes null, so callers have one value to test for nothing
                    // found.
                    callback.onPostExecute(fetched == null || fetched.isEmpty() ? null : fetched);
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failure takes the same path as an empty result, and the callback gets null.
                onComplete(null);
            }
        });
    }

    /** Drops the callbacks of the loads under this tag that have not ended yet. */
    public void cancel(String tag) {
        pending.remove(tag);
    }

    private List<ContactPersonInfo> fetch(List<String> uids) throws IOException {
        ClientInfoApi api = ApiClient.getInstance().withBaseUrl("https://api.example/").create(ClientInfoApi.class);
        List<ContactPersonInfo> fetched = new ArrayList<>();
        for (String uid : uids) {
            // One request per uid, sent in order, so a fetch of n uids costs n round trips.
            TDataList<ContactPersonInfo> answer = api.searchUser(uid, 1, 1).execute();
            if (answer != null && answer.getData() != null && answer.getData().getList() != null) {
                for (ContactPersonInfo person : answer.getData().getList()) {
                    // Only exact uid matches are kept; any other people the search returns are
                    // ignored.
                    if (TextUtils.equals(uid, person.getUid())) {
                        fetched.add(person);
                    }
                }
            }
        }
        // Saved even when the list is empty. This runs on the background thread, before the
        // callback.
        ContactDao.getInstance(context).saveAll(fetched);
        return fetched;
    }

    /**
     * Orders the list by how the names meet the keyword: the same name first, then names that
     * begin with it, then names that hold it, then the rest, each in their former order.
     */
    public void sortByKeyword(List<ContactPersonInfo> persons, final String keyword) {
        if (persons == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        Collections.sort(persons, new Comparator<ContactPersonInfo>() {
            @Override
            public int compare(ContactPersonInfo a, ContactPersonInfo b) {
                // Ranks run from 0 to 3, so the difference can't overflow. Collections.sort is
                // stable, which is what keeps ties in their former order.
                return rank(a.getName(), keyword) - rank(b.getName(), keyword);
            }
        });
    }

    private static int rank(String name, String keyword) {
        if (name == null) {
            return 3;
        }
        // The comparison is case-sensitive. With keyword "Li", "Li" gives 0, "Lin" 1, "Ali" 2,
        // "Bo" 3, and a null name 3.
        return name.equals(keyword) ? 0 : name.startsWith(keyword) ? 1 : name.contains(keyword) ? 2 : 3;
    }

    /**
     * Orders the list by the keyword and fetches into the store, in the background, the people of
     * the list that it doesn't hold yet.
     */
    public void loadDetails(List<ContactPersonInfo> persons, String keyword) {
        sortByKeyword(persons, keyword);
        List<String> missing = new ArrayList<>();
        ContactDao store = ContactDao.getInstance(context);
        for (ContactPersonInfo person : persons) {
            // People without a uid are skipped. The store is read on the calling thread, one
            // lookup per person.
            if (!TextUtils.isEmpty(person.getUid()) && store.getByUid(person.getUid()) == null) {
                missing.add(person.getUid());
            }
        }
        if (!missing.isEmpty()) {
            // There is no callback, so nothing waits on this load and cancel has no effect on it.
            // The shared tag is the class name.
            load(ContactLoader.class.getSimpleName(), missing, null);
        }
    }

    /**
     * Searches the store in the background for the people whose name or uid holds the key (all
     * for an empty key) and gives the list to the callback, unless the owner is destroyed by then.
     */
    public void loadContacts(final LifecycleOwner owner, final String key, final LoadCallback callback) {
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<List<ContactPersonInfo>>() {
            @Override
            public List<ContactPersonInfo> doInBackground() {
                return ContactDao.getInstance(context).searchContacts(key);
            }
        }).observe(new LoadCallback<List<ContactPersonInfo>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(List<ContactPersonInfo> result) {
                // Only DESTROYED is filtered out, so a stopped or paused owner still receives the
                // result.
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.onError(t);
                }
            }
        });
    }
}
