/*
 * Retrofit interface for the recommend feed and for visit reports. The feed takes free-form query
 * parameters. Visit reports are offered both as LiveData of a Resource2 and as a plain HttpCall on
 * the same path.
 */
package app.mobile.feature.study.home;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendListData;

import java.util.Map;

import app.core.common.network.Resource2;
import http.HttpCall;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The recommend feed and its visit reports.
 */
public interface RecommendApi {

    @GET("apis/recommend/list")
    LiveData<Resource2<DataModel<RecommendListData>>> getRecommendList(@QueryMap Map<String, String> params);

    @GET("apis/recommend/visit")
    LiveData<Resource2<String>> reportVisitLive(@Query("puid") String puid, @Query("uid") String uid,
                                                @Query("type") String type, @Query("md5") String md5);

    /**
     * The same request as reportVisitLive, for callers that enqueue or run the call themselves.
     */
    @GET("apis/recommend/visit")
    HttpCall<String> reportVisit(@Query("puid") String puid, @Query("uid") String uid,
                                 @Query("type") String type, @Query("md5") String md5);
}
