/*
 * Retrofit form-POST interface. Each field is sent url-encoded under the key named in its
 * annotation. The result comes back as an HttpCall to enqueue.
 */
package com.elnoren.mobile.login.api;

import com.elnoren.mobile.main.branch.model.ResponseResult;

import http.HttpCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PersonInfoApi {

    /**
     * Sets the user's description.
     */
    @FormUrlEncoded
    @POST("apis/user/description")
    HttpCall<ResponseResult> updateDescription(@Field("puid") String puid, @Field("description") String description);
}
