/*
 * Declares the cloud-disk endpoints as a Retrofit interface. The caller chooses the base URL and
 * enqueues the returned HttpCall. The reads pass their parameters in the query string, and the
 * save sends its parameters as a URL-encoded form.
 */
package com.elnoren.mobile.clouddisk.api;

import com.elnoren.mobile.clouddisk.bean.AuthSetting;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.fanzhou.to.TData;

import java.util.List;

import http.HttpCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit leaves out any query or form parameter whose value is null, so a null folderId is not
 * sent at all.
 */
public interface CloudDiskApi {

    /**
     * The rights on the unit's folder, each marked when the person holds it.
     */
    @GET("apis/clouddisk/unit/auth")
    HttpCall<TData<List<AuthSetting>>> getPersonAuth(@Query("fid") String fid, @Query("folderId") String folderId, @Query("puid") String puid);

    /**
     * Gives the person just the rights whose keys are listed (comma-separated).
     */
    @FormUrlEncoded
    @POST("apis/clouddisk/unit/auth/save")
    HttpCall<ResponseResult> savePersonAuth(@Field("fid") String fid, @Field("folderId") String folderId, @Field("puid") String puid, @Field("auths") String auths);

    /**
     * The user's folders on their own disk and on the unit disks.
     */
    @GET("apis/clouddisk/folders")
    HttpCall<TData<List<CloudDiskFile1>>> getFolders(@Query("puid") String puid);
}
