package modules.app.main.chat.api;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;

import http.HttpCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ClientInfoApi {

    /**
     * Users whose number (phone, uid or invite code) is the keyword.
     */
    @GET("apis/user/search")
    HttpCall<TDataList<ContactPersonInfo>> searchUser(@Query("keyword") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("apis/user/profile")
    HttpCall<TMsg<UserProfile>> getUserProfile(@Query("puid") String puid, @Query("tpuid") String targetPuid, @Query("uid") String uid);
}
