/*
 * Keeps the last known person groups in one static list shared by every caller, and changes it
 * only after the server answers with result 1. loadGroups replaces the list with the server's
 * list; sortGroups replaces it with the caller's order; deleteGroups removes the matching ids.
 * Each request is watched with observeForever, so the answer is delivered without any lifecycle
 * owner. For each call the listener gets onPreExecute before the request and exactly one
 * onPostExecute with the final answer.
 */
package app.contacts;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.PersonGroup;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

import app.core.common.network.Resource2;
import app.lib.task.LoadListener;
import contacts.api.ContactsApi;
import modules.app.base.net.ApiClient;

/**
 * The user's person groups, in their order: loaded from the server and kept here, sorted and
 * deleted there. Each listener hears the start and gets the server's answer at the end (null when
 * the request failed).
 */
public class PersonGroupManager {

    private static PersonGroupManager instance;
    /**
     * Static, so the list outlives any instance; getGroups hands out copies, so callers can't
     * change this list through them.
     */
    private static final List<PersonGroup> groups = new ArrayList<>();

    private final ContactsApi api = ApiClient.forBaseUrl(ContactsApi.contactsUrl).create(ContactsApi.class);

    /**
     * Makes the single instance on the first call; synchronized keeps concurrent first calls from
     * making two.
     */
    public static synchronized PersonGroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new PersonGroupManager();
        }
        return instance;
    }

    /** The groups as last loaded, sorted or deleted. */
    public static List<PersonGroup> getGroups() {
        return new ArrayList<>(groups);
    }

    public void loadGroups(final LoadListener listener) {
        Account account = AccountManager.getInstance().getAccount();
        listener.onPreExecute();
        api.getPersonGroup(account.getUid(), account.getPuid(), 1, 100).observeForever(new Observer<Resource2<TDataList<PersonGroup>>>() {
            @Override
            public void onChanged(@Nullable Resource2<TDataList<PersonGroup>> res) {
                // Loading states are skipped so that onPostExecute fires once, for the final
                // answer.
                if (res.isLoading()) {
                    return;
                }
                TDataList<PersonGroup> data = res.data;
                // Only a non-null answer with result 1 replaces the kept groups; any other answer
                // leaves them unchanged.
                if (data != null && data.getResult() == 1) {
                    groups.clear();
                    groups.addAll(data.getData().getList());
                }
                listener.onPostExecute(data);
            }
        });
    }

    /** Saves the groups' order as listed. */
    public void sortGroups(final List<PersonGroup> sorted, LoadListener listener) {
        Account account = AccountManager.getInstance().getAccount();
        // ids(sorted) sends the ids in list order, so groups 5, 2, 9 give "5,2,9"; on success the
        // kept list takes that same order.
        send(api.updatePersonGroupOrder(account.getUid(), account.getPuid(), ids(sorted)), sorted, false, listener);
    }

    /** Deletes the listed groups (and the group gid, when given). */
    public void deleteGroups(Activity activity, String gid, List<PersonGroup> deleted, LoadListener listener) {
        Account account = AccountManager.getInstance().getAccount();
        // The deleted list is copied before sending, so changes the caller makes to its list
        // before the answer arrives don't change what is removed here. gid goes only to the
        // server; the local removal covers only the listed groups.
        send(api.deletePersonGroup(account.getUid(), account.getPuid(), gid, ids(deleted)), new ArrayList<>(deleted), true, listener);
    }

    private void send(LiveData<Resource2<TData<String>>> request, final List<PersonGroup> changed,
                      final boolean delete, final LoadListener listener) {
        listener.onPreExecute();
        request.observeForever(new Observer<Resource2<TData<String>>>() {
            @Override
            public void onChanged(@Nullable Resource2<TData<String>> res) {
                if (res.isLoading()) {
                    return;
                }
                TData<String> data = res.data;
                if (data != null && data.getResult() == 1) {
                    // Ids are compared through String.valueOf, so a kept group is removed when its
                    // id text equals a deleted group's id text.
                    if (delete) {
                        List<String> gone = new ArrayList<>();
                        for (PersonGroup group : changed) {
                            gone.add(String.valueOf(group.getId()));
                        }
                        // Walking backwards lets remove(i) run without skipping the element that
                        // would slide into index i.
                        for (int i = groups.size() - 1; i >= 0; i--) {
                            if (gone.contains(String.valueOf(groups.get(i).getId()))) {
                                groups.remove(i);
                            }
                        }
                    } else {
                        groups.clear();
                        groups.addAll(changed);
                    }
                }
                listener.onPostExecute(data);
            }
        });
    }

    /**
     * Joins the ids with commas in list order; an empty list gives an empty string.
     */
    private static String ids(List<PersonGroup> list) {
        List<String> ids = new ArrayList<>();
        for (PersonGroup group : list) {
            ids.add(String.valueOf(group.getId()));
        }
        return TextUtils.join(",", ids);
    }
}
