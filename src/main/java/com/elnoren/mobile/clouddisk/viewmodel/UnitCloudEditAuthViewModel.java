/*
 * loadData fetches the rights with their selected flags and records the selected keys as
 * savedAuths. updateAuth changes one flag in the loaded list itself. save sends the selected keys
 * and, on success, makes them the new savedAuths. Network callbacks report through postValue,
 * which works from any thread, while updateAuth uses setValue and so must run on the main thread.
 * setParams must be called before loadData or save, because both read params without a null check.
 */
package com.elnoren.mobile.clouddisk.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.api.CloudDiskApi;
import com.elnoren.mobile.clouddisk.bean.AuthSetting;
import com.elnoren.mobile.clouddisk.ui.UnitCloudPersonSettingActivity;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.fanzhou.to.TData;

import java.util.ArrayList;
import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;

/**
 * A person's rights on a unit cloud-disk folder: loads them, lets them be switched, and saves
 * them. Save shows while the switched rights differ from the saved ones; once a save goes through,
 * the person in the params holds the new rights and the screen counts as changed.
 */
public class UnitCloudEditAuthViewModel extends AndroidViewModel {

    private final MutableLiveData<List<AuthSetting>> authSettings = new MutableLiveData<>();
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> saveVisible = new MutableLiveData<>();
    private UnitCloudPersonSettingActivity.Params params;
    /** The keys of the rights the server holds for the person. */
    private List<String> savedAuths = new ArrayList<>();
    /**
     * Becomes true after the first successful save and is never reset here; the screen reads it
     * through isChanged().
     */
    private boolean changed;

    public UnitCloudEditAuthViewModel(@NonNull Application application) {
        super(application);
    }

    public void setParams(UnitCloudPersonSettingActivity.Params params) {
        this.params = params;
    }

    public UnitCloudPersonSettingActivity.Params getParams() {
        return params;
    }

    public LiveData<List<AuthSetting>> getAuthSettings() {
        return authSettings;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Boolean> getSaveVisible() {
        return saveVisible;
    }

    public boolean isChanged() {
        return changed;
    }

    private CloudDiskApi api() {
        return ApiClient.getInstance().withBaseUrl("https://pan.example/").create(CloudDiskApi.class);
    }

    /**
     * Gives null when params has no folder, and the request then leaves folderId out.
     */
    private String folderId() {
        return params.folder != null ? params.folder.getObjectId() : null;
    }

    public void loadData() {
        loading.setValue(true);
        api().getPersonAuth(params.fid, folderId(), params.person.getPuid()).enqueue(new ResponseCallback<TData<List<AuthSetting>>>() {
            @Override
            public void onResponse(HttpCall<TData<List<AuthSetting>>> call, HttpResponse<TData<List<AuthSetting>>> response) {
                loading.postValue(false);
                TData<List<AuthSetting>> body = response.body();
                // Only result 1 counts as success. Any other result, or an empty body, shows the
                // server's error text or the load-failure string.
                if (body != null && body.getResult() == 1) {
                    // The baseline comes from the same list that is shown, before any switch is
                    // flipped. For example, rights a, b and c with a and c selected give
                    // savedAuths [a, c].
                    savedAuths = selectedKeys(body.getData());
                    authSettings.postValue(body.getData());
                } else {
                    message.postValue(errorOf(body != null ? body.getErrorMsg() : null, R.string.unit_cloud_auth_load_fail));
                }
            }

            @Override
            public void onFailure(HttpCall<TData<List<AuthSetting>>> call, Throwable t) {
                loading.postValue(false);
                message.postValue(getApplication().getString(R.string.unit_cloud_auth_load_fail));
            }
        });
    }

    public void updateAuth(boolean selected, AuthSetting item) {
        item.setSelected(selected);
        // List.equals compares order too. Both sides come from selectedKeys over lists in the
        // server's order, so they match whenever the same rights are on. For example, with saved
        // [a, c], turning b on gives [a, b, c] and shows Save; turning it off again hides Save.
        saveVisible.setValue(!selectedKeys(authSettings.getValue()).equals(savedAuths));
    }

    public void save() {
        // Taken before the request, so the keys adopted on success are exactly the keys sent, even
        // if switches change while the request runs. [a, c] is sent as "a,c", and no selection is
        // sent as an empty string.
        final List<String> auths = selectedKeys(authSettings.getValue());
        loading.setValue(true);
        api().savePersonAuth(params.fid, folderId(), params.person.getPuid(), TextUtils.join(",", auths)).enqueue(new ResponseCallback<ResponseResult>() {
            @Override
            public void onResponse(HttpCall<ResponseResult> call, HttpResponse<ResponseResult> response) {
                loading.postValue(false);
                ResponseResult body = response.body();
                if (body != null && body.getResult() == 1) {
                    // The sent list becomes the new baseline and is also handed to the person in
                    // params, so both now hold the same list.
                    savedAuths = auths;
                    params.person.setAuths(auths);
                    changed = true;
                    saveVisible.postValue(false);
                    message.postValue(getApplication().getString(R.string.unit_cloud_auth_saved));
                } else {
                    message.postValue(errorOf(body != null ? body.getErrorMsg() : null, R.string.unit_cloud_auth_save_fail));
                }
            }

            @Override
            public void onFailure(HttpCall<ResponseResult> call, Throwable t) {
                loading.postValue(false);
                message.postValue(getApplication().getString(R.string.unit_cloud_auth_save_fail));
            }
        });
    }

    /**
     * Uses the server's message when it has text and otherwise the given string resource; a null
     * message and an empty one both fall back.
     */
    private String errorOf(String errorMsg, int fallback) {
        return TextUtils.isEmpty(errorMsg) ? getApplication().getString(fallback) : errorMsg;
    }

    /**
     * Returns the keys of the selected settings in list order. A null list gives an empty list,
     * never null.
     */
    private static List<String> selectedKeys(List<AuthSetting> settings) {
        List<String> keys = new ArrayList<>();
        if (settings != null) {
            for (AuthSetting setting : settings) {
                if (setting.isSelected()) {
                    keys.add(setting.getKey());
                }
            }
        }
        return keys;
    }
}
