/*
 * A Retrofit interface for two video endpoints. Its relative paths resolve against BASE_URL when a
 * client is built with it. Retrofit leaves out a null query value, so getHistory with a null
 * lastValue sends no lastValue parameter.
 */
package shared.app.mobile.home.page.video.data.remote;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoHistoryPage;

import app.core.common.network.Resource2;
import http.HttpCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The zhi-video categories' order and the user's watch history.
 */
public interface VideoApi {

    String BASE_URL = "https://api.example/";

    /**
     * Sends the three values as form fields of a POST; the LiveData return type needs a matching
     * call adapter on the client that creates this interface.
     */
    @FormUrlEncoded
    @POST("apis/video/labels/sort")
    LiveData<Resource2<DataModel<String>>> saveChannelSort(@Field("puid") String puid, @Field("cateId") String cateId,
                                                           @Field("ids") String ids);

    /**
     * The page after lastValue (null: the first page).
     */
    @GET("apis/video/history")
    HttpCall<VideoHistoryPage> getHistory(@Query("puid") String puid, @Query("page") int page,
                                          @Query("lastValue") String lastValue, @Query("pageSize") int pageSize);
}
