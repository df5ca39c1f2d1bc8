/*
 * Runs a paged person search on the contacts server and hands the answer to the screen as
 * LiveData. Each call builds its own request and its own LiveData, so two searches never share a
 * result. The answer arrives later through Retrofit's enqueue, and the method returns at once.
 */
package com.elnoren.study.contacts.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;

import java.util.HashMap;
import java.util.Map;

import contacts.api.ContactsApi;
import modules.app.base.net.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The searches of the contacts' persons for the screens.
 */
public class ContactAllViewModel extends ViewModel {

    /** A page of the persons of the unit fid (serviceId, dept unitId) that match the keyword; null when it failed. */
    public LiveData<TData<TList<ContactPersonInfo>>> searchPersons(String fid, String serviceId, String keyword, int page, int pageSize, String unitId) {
        // A new holder on every call, so an observer sees only this search's answer, posted
        // exactly once.
        final MutableLiveData<TData<TList<ContactPersonInfo>>> result = new MutableLiveData<>();
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("serviceId", serviceId);
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The server takes the unit as deptId, and that value is unitId, not fid.
        params.put("deptId", unitId);
        // Reads the signed-in account's puid at call time, so there must be a signed-in account
        // before this runs.
        params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        // enqueue runs the call off the caller's thread and returns straight away.
        ApiClient.forBaseUrl(ContactsApi.contactsUrl).create(ContactsApi.class).searchRosterUser(params)
                .enqueue(new Callback<TData<TList<ContactPersonInfo>>>() {
                    @Override
                    public void onResponse(Call<TData<TList<ContactPersonInfo>>> call, Response<TData<TList<ContactPersonInfo>>> response) {
                        // postValue may be called from any thread. Retrofit's body() is null for a
                        // non-2xx reply, so observers get null in that case too.
                        result.postValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<TData<TList<ContactPersonInfo>>> call, Throwable t) {
                        // A network or parsing failure also gives null, so observers cannot tell
                        // it apart from an error status.
                        result.postValue(null);
                    }
                });
        // Returned before the answer exists; observers receive it later.
        return result;
    }
}
