/*
 * Keeps every loaded contact in a static list shared by all instances and answers searches either
 * by filtering that list in memory or by asking a ContactLoader. A keyed search with a non-empty
 * cache is filtered on the calling thread and reported straight to onPostExecute. Any other call
 * runs an asynchronous load whose unkeyed result refills the cache. Errors reach the listener as a
 * null result.
 */
package app.contacts.pick;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;

import com.elnoren.study.contacts.ContactPersonInfo;

import app.base.manager.BaseManager;
import app.common.util.StringUtils;
import app.core.lib.async.LoadCallback;
import app.lib.task.LoadListener;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchManager extends BaseManager {

    /**
     * Static, so one cache is shared by every instance; it stays empty until an unkeyed load
     * completes with a List.
     */
    public static List<ContactPersonInfo> contactList = new ArrayList<>();

    public ContactSearchManager(Context context) {
        super(context);
    }

    public void loadContacts(final LoadListener loadListener) {
        searchContacts(null, loadListener);
    }

    /**
     * A null or empty key, or an empty cache, always goes to the loader; only a non-empty key with
     * a filled cache takes the local path, which skips onPreExecute.
     */
    public void searchContacts(final String key, final LoadListener loadListener) {
        if (!contactList.isEmpty() && !TextUtils.isEmpty(key)) {
            List<ContactPersonInfo> targetList = new ArrayList<>();
            for (int i = 0; i < contactList.size(); i++) {
                ContactPersonInfo personInfo = contactList.get(i);
                if (matchesContact(personInfo, key)) {
                    targetList.add(personInfo);
                }
            }
            if (loadListener != null) {
                loadListener.onPostExecute(targetList);
            }
            return;
        }
        ContactLoader contactLoader = new ContactLoader(context);
        if (loadListener != null) {
            loadListener.onPreExecute();
        }
        // The context is cast to LifecycleOwner, so callers must pass one, such as an Activity, or
        // the cast throws ClassCastException.
        contactLoader.loadContacts((LifecycleOwner) context, key, new LoadCallback() {
            @Override
            public void onComplete(Object o) {
                if (o instanceof List && TextUtils.isEmpty(key)) {
                    // Only a full load (no key) becomes the cache, so later local searches filter
                    // every contact and not one search's matches.
                    contactList = (List) o;
                }
                if (loadListener != null) {
                    loadListener.onPostExecute(o);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (loadListener != null) {
                    // Failures still close the cycle opened by onPreExecute, with null as the
                    // result.
                    loadListener.onPostExecute(null);
                }
            }
        });
    }

    /**
     * True if any of name, phone, email or display description contains the key, checked in that
     * order.
     */
    private boolean matchesContact(ContactPersonInfo personInfo, String key) {
        return containsIgnoreCase(personInfo.getName(), key) ||
                containsIgnoreCase(personInfo.getPhone(), key) ||
                containsIgnoreCase(personInfo.getEmail(), key) ||
                containsIgnoreCase(personInfo.getShowDesc(), key);
    }

    private boolean containsIgnoreCase(String source, String key) {
        // Null or empty fields never match. The key is non-empty here because only the local path
        // calls this. Example: "Anna" lowercases to "anna", so the key "AN" matches it.
        if (StringUtils.isEmpty(source)) return false;
        return source.toLowerCase().contains(key.toLowerCase());
    }
}
