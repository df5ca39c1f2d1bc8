/*
 * Calls PersonInfoApi through ApiClient for the signed-in account's puid. Each call returns its
 * own LiveData, which gets exactly one ResponseResult later. Unlike a Resource2 flow, there is no
 * loading value. Observers see nothing until the answer arrives.
 */
package com.elnoren.mobile.login.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.elnoren.mobile.login.api.PersonInfoApi;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.study.account.AccountManager;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;

/**
 * The signed-in user's personal information, as the profile screens change it.
 */
public class PersonViewModel extends ViewModel {

    /**
     * Sends the new description; the live data gets the server's answer, or a failed result
     * without a message when the request fails.
     */
    public LiveData<ResponseResult> updateDescription(String description, Context context) {
        // This LiveData starts empty and receives exactly one value.
        final MutableLiveData<ResponseResult> result = new MutableLiveData<>();
        // AccountManager must already hold an account, because its puid is read before the request
        // is sent.
        ApiClient.getInstance().withBaseUrl("https://api.example/").create(PersonInfoApi.class)
                .updateDescription(AccountManager.getInstance().getAccount().getPuid(), description)
                .enqueue(new ResponseCallback<ResponseResult>() {
                    @Override
                    public void onResponse(HttpCall<ResponseResult> call, HttpResponse<ResponseResult> response) {
                        // A missing body is replaced by a default ResponseResult. Its result is 0,
                        // so observers read it as failure, with a null errorMsg.
                        result.postValue(response.body() != null ? response.body() : new ResponseResult());
                    }

                    @Override
                    public void onFailure(HttpCall<ResponseResult> call, Throwable t) {
                        // postValue is used because callbacks may arrive off the main thread.
                        result.postValue(new ResponseResult());
                    }
                });
        return result;
    }
}
