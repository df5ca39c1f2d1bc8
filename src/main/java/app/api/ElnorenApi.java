/*
 * Declares Retrofit HTTP endpoints for fetching shares, adding a forward, checking a device
 * binding and pushing magazine or course content as JSON. The share and forward calls send
 * form-encoded fields, the bind check sends query parameters, and the push calls send a
 * caller-built RequestBody with a JSON content type. Every call but addForward returns LiveData of
 * Resource2, so the Retrofit instance needs a call adapter that produces LiveData. addForward
 * returns a raw Call that the caller must execute or enqueue. Each path starts with "/", so
 * Retrofit resolves it from the host root and drops any path in the base URL.
 */
package app.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.forward.bean.ShareData;
import com.fanzhou.to.TDataListNew;

import app.core.common.network.Resource2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ElnorenApi {
    /**
     * Interface fields are implicitly public static final. These base URLs pair development and
     * production hosts for the same two services, plus separate share and group hosts. Retrofit
     * only uses one of them when it is passed to the builder.
     */
    String devLosUrl = "http://dev.los.example/";
    String devLibUrl = "http://dev.lib.example/";
    String losUrl = "http://los.example/";
    String libUrl = "http://lib.example/";
    String shareUrl = "https://sharewh.example/";
    String groupUrl = "https://groupyd2.example/";

    /**
     * 根据puid获取分享内容
     */
    @FormUrlEncoded
    @POST("/apis/share/getShare")
    LiveData<Resource2<TDataListNew<ShareData>>> getShare(@Field("puid") String puid, @Field("shares") String shares,
                                                          @Field("needCount") int needCount);

    /**
     * 添加转发
     */
    @FormUrlEncoded
    @POST("/apis/forward/addForward")
    Call<ResponseBody> addForward(@Field("puid") String puid, @Field("sourceInfo") String sourceInfo,
                                  @Field("destination") String destination);

    /**
     * 检查设备绑定
     */
    @GET("/api/plat/device/bind/check")
    LiveData<Resource2<String>> checkDeviceBind(@Query("uid") String uid, @Query("puid") String puid);

    /**
     * 画报推送
     */
    @Headers({
            "Content-type:application/json;charset=UTF-8"})
    @POST("/api/plat/magazine/push")
    LiveData<Resource2<String>> pushMagazine(@Body RequestBody requestBody);

    /**
     * 课程推送
     */
    @Headers({
            "Content-type:application/json;charset=UTF-8"})
    @POST("/api/plat/course/push")
    LiveData<Resource2<String>> pushCourse(@Body RequestBody requestBody);
}
