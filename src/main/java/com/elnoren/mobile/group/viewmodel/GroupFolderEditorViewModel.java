/*
 * Both public methods build an HttpCall from GroupManager and hand it to send. Every call gets its
 * own LiveData, so two requests never share state. Each LiveData shows loading first, then exactly
 * one success or error.
 */
package com.elnoren.mobile.group.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.group.bean.CreatedGroupFolder;
import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.to.TData;

import app.core.common.network.Resource2;
import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

/**
 * Creates and renames group folders on the group server; each request is observed as a Resource2.
 */
public class GroupFolderEditorViewModel extends ViewModel {

    /**
     * parentId picks the folder that the new folder goes into.
     */
    public LiveData<Resource2<TData<CreatedGroupFolder>>> createFolder(String name, String parentId) {
        return send(GroupManager.api().createFolder(GroupManager.uid(), name, parentId));
    }

    public LiveData<Resource2<SimpleData>> renameFolder(String id, String name) {
        return send(GroupManager.api().renameFolder(GroupManager.uid(), id, name));
    }

    /**
     * setValue sets loading at once, so it must be called on the main thread. The callbacks use
     * postValue because they may run on another thread.
     */
    private static <T> LiveData<Resource2<T>> send(HttpCall<T> call) {
        final MutableLiveData<Resource2<T>> result = new MutableLiveData<>();
        result.setValue(Resource2.<T>loading());
        call.enqueue(new ResponseCallback<T>() {
            @Override
            public void onResponse(HttpCall<T> call, HttpResponse<T> response) {
                // Any HTTP response counts as success here. The body is wrapped as it comes.
                result.postValue(Resource2.success(response.body()));
            }

            @Override
            public void onFailure(HttpCall<T> call, Throwable t) {
                // A network or parse failure carries its Throwable to observers.
                result.postValue(Resource2.<T>error(t));
            }
        });
        return result;
    }
}
