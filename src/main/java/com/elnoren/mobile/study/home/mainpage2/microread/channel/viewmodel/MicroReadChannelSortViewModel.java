/*
 * Sends a new channel order for the signed-in account and publishes each outcome through one
 * LiveData that callers observe.
 */
package com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.library.data.DataModel;
import com.elnoren.study.account.AccountManager;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;

/**
 * Saves the order of the micro-read channels; the result is the server's answer, or null when the
 * request fails.
 */
public class MicroReadChannelSortViewModel extends ViewModel {

    /**
     * Private and mutable here but exposed read-only, so only the callbacks below set it.
     */
    private final MutableLiveData<DataModel<String>> saveResult = new MutableLiveData<>();

    public LiveData<DataModel<String>> getSaveResult() {
        return saveResult;
    }

    /**
     * ids: the channel ids in their new order, joined by commas.
     */
    public void saveSort(String ids) {
        // A new API object is built on every call, with the puid taken from AccountManager.
        // enqueue sends the request in the background, and the method returns at once.
        ApiClient.getInstance().withBaseUrl(MicroReadApi.BASE_URL).create(MicroReadApi.class)
                .saveChannelSort(AccountManager.getInstance().getAccount().getPuid(), ids)
                .enqueue(new ResponseCallback<DataModel<String>>() {
                    @Override
                    public void onResponse(HttpCall<DataModel<String>> call, HttpResponse<DataModel<String>> response) {
                        // postValue hands the value to the main thread; if two answers arrive
                        // before it runs, observers see only the last. A non-success body is
                        // passed through unchanged for the observer to check.
                        saveResult.postValue(response.body());
                    }

                    @Override
                    public void onFailure(HttpCall<DataModel<String>> call, Throwable t) {
                        saveResult.postValue(null);
                    }
                });
    }
}
