/*
 * Retrofit declarations for user search, chat room dismissal, a target's client info and a user
 * profile. The return types choose the call adapter: HttpCall, a LiveData of Resource2, or a plain
 * Call that the caller enqueues or executes itself.
 */
package modules.app.main.chat.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.chat.bean.ClientInfoBean;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import app.core.common.network.Resource2;
import http.HttpCall;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ClientInfoApi {

    /**
     * Users whose number (phone, uid or invite code) is the keyword.
     */
    @GET("apis/user/search")
    HttpCall<TDataList<ContactPersonInfo>> searchUser(@Query("keyword") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Dismisses the chat room: result 1 when it is done.
     */
    @FormUrlEncoded
    @POST("apis/chatroom/dismiss")
    LiveData<Resource2<TData<String>>> dismissChatRoom(@Field("chatRoomId") String chatRoomId);

    /**
     * The target user's client: apiVersion above 0 means it takes calls over RTC.
     */
    @GET("apis/im/clientInfo")
    Call<TData<ClientInfoBean>> getClientInfo(@Query("tpuid") String targetPuid, @Query("puid") String puid);

    @GET("apis/user/profile")
    HttpCall<TMsg<UserProfile>> getUserProfile(@Query("puid") String puid, @Query("tpuid") String targetPuid, @Query("uid") String uid);
}
