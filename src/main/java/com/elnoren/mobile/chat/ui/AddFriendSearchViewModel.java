/*
 * Looks up users over HTTP by a search string and publishes the first match through infoResult. It
 * publishes null when there is no match or the call fails. Each new search cancels the previous
 * call before sending the next one.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.NonNull;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataList;

import modules.app.common.log.AppLogger;
import modules.app.base.net.ApiClient;
import modules.app.main.chat.api.ClientInfoApi;

import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

public class AddFriendSearchViewModel extends AndroidViewModel {

    /**
     * Gets one value per finished search. Null stands for both "no match" and "failure", so
     * observers cannot tell the two apart.
     */
    public MediatorLiveData<ContactPersonInfo> infoResult = new MediatorLiveData<>();

    /**
     * The call sent most recently, kept so that the next search can cancel it.
     */
    public HttpCall pendingCall;

    public static final int FIRST_PAGE = 1;
    /**
     * Only the first page, of up to 20 results, is requested, and only its first entry is used.
     */
    public static final int PAGE_SIZE = 20;

    public AddFriendSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<ContactPersonInfo> getInfoResult() {
        return infoResult;
    }

    public void searchContact(String searchStr) {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // A new API interface is built on every search against a fixed base address.
        pendingCall = ApiClient.getInstance().withBaseUrl("https://api.example/").create(ClientInfoApi.class).searchUser(searchStr, FIRST_PAGE, PAGE_SIZE);
        pendingCall.enqueue(new ResponseCallback<TDataList<ContactPersonInfo>>() {
            @Override
            public void onResponse(HttpCall<TDataList<ContactPersonInfo>> call, HttpResponse<TDataList<ContactPersonInfo>> response) {
                AppLogger.getInstance().log("onResponse");
                ContactPersonInfo first = null;
                // The body, its data and its list are each checked for null. A missing level, an
                // empty list or a null first element all leave first as null. Example: a list of
                // three users posts the first user, and an empty list posts null.
                if (response != null && response.body() != null) {
                    TDataList<ContactPersonInfo> dataList = response.body();
                    if (dataList != null && dataList.getData() != null && dataList.getData().getList() != null) {
                        List<ContactPersonInfo> infoList = dataList.getData().getList();
                        if (infoList.size() > 0 && infoList.get(0) != null) {
                            first = infoList.get(0);
                        }
                    }
                }
                // postValue can be called from any thread and hands the value to observers on the
                // main thread.
                infoResult.postValue(first);
            }

            @Override
            public void onFailure(HttpCall<TDataList<ContactPersonInfo>> call, Throwable t) {
                AppLogger.getInstance().log("onFailure = " + t.getMessage());
                // A failure posts null, so observers always get a value, even when the call fails.
                infoResult.postValue(null);
            }
        });
    }
}
