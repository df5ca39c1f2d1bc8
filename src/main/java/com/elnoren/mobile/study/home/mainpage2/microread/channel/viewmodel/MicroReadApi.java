/*
 * Retrofit interface for the micro-read channels: a GET of the channels for a puid, and a
 * form-encoded POST of their new order.
 */
package com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;

import java.util.List;

import http.HttpCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's micro-read channels and their order.
 */
public interface MicroReadApi {

    /**
     * ApiClient.withBaseUrl takes this before create builds the interface.
     */
    String BASE_URL = "https://api.example/";

    @GET("apis/microread/channels")
    HttpCall<DataModel<List<ChannelItem>>> getChannels(@Query("puid") String puid);

    /**
     * The ids field carries the comma-joined order given to saveSort.
     */
    @FormUrlEncoded
    @POST("apis/microread/channels/sort")
    HttpCall<DataModel<String>> saveChannelSort(@Field("puid") String puid, @Field("ids") String ids);
}
