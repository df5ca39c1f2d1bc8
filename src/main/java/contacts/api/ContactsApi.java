/*
 * Declares Retrofit service methods for the contacts backend: followers, personal groups,
 * departments, unit structures and roster users. Each HTTP annotation maps a method to a relative
 * path that Retrofit resolves against the base URL of the Retrofit instance that builds the proxy.
 * Methods returning LiveData<Resource2<...>> need a call adapter for that type to be registered.
 * Methods returning Call give the caller a request to run with execute or enqueue. Form methods
 * carry @FormUrlEncoded because Retrofit rejects @Field and @FieldMap without it.
 */
package contacts.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.ListContactsDepartmentInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.bean.CreateDeptData;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TDataListNew;
import com.fanzhou.to.TList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;

import app.core.common.network.Resource2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ContactsApi {
    /**
     * As interface fields these are implicitly public static final, and none of the relative paths
     * below read them. ansUrl uses plain http while the others use https.
     */
    String learnUrl = "https://learn.app.example/";
    String contactsUrl = "https://contactsyd.app.example/";
    String userUrl = "https://useryd.app.example/";
    String ansUrl = "http://uc1-ans.app.example/";

    String structureUrl = "https://structureyd.app.example/";

    /**
     * The four int parameters are primitives, so every one is always present in the query, with
     * page and pageSize selecting one page.
     */
    @GET("v2apis/friend/getFollowers")
    LiveData<Resource2<TDataList<ContactPersonInfo>>> getFollowers(
            @Query("isfollower") int isfollower,
            @Query("topsign") int topsign,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    /**
     * Uses the same path as getFollowers with an extra isPull parameter, so the caller decides
     * whether that flag is sent at all by choosing the method.
     */
    @GET("v2apis/friend/getFollowers")
    LiveData<Resource2<TDataList<ContactPersonInfo>>> getFollowersWithPull(
            @Query("isfollower") int isfollower,
            @Query("topsign") int topsign,
            @Query("page") int page,
            @Query("pageSize") int pageSize,
            @Query("isPull") int isPull);

    /**
     * Sent as a form body, and Retrofit leaves a null uid or puid out of the body instead of
     * sending it empty.
     */
    @FormUrlEncoded
    @POST("v2apis/user/getUser4C")
    LiveData<Resource2<TMsgList<ContactPersonInfo>>> getUser4C(@Field("uid") String uid,
                                                               @Field("puid") String puid);

    @GET("apis/persongroup/getPersonUserGroup")
    LiveData<Resource2<TDataList<ContactPersonInfo>>> getPersonUserGroup(
            @Query("tid") String tid,
            @Query("puid") String puid,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    @FormUrlEncoded
    @POST("apis/persongroup/updatePersonGroup")
    LiveData<Resource2<TData<String>>> updatePersonGroup(@Field("tid") String tid,
                                                         @Field("puid") String puid,
                                                         @Field("gid") String gid,
                                                         @Field("name") String name);

    /**
     * puids and tids are single strings, so the caller must join any list of users before the
     * call.
     */
    @FormUrlEncoded
    @POST("apis/persongroup/addUser2PersonGroupV2")
    LiveData<Resource2<TDataList<ContactPersonInfo>>> addUserToPersonGroup(@Field("tid") String tid,
                                                                           @Field("puid") String puid,
                                                                           @Field("gid") String gid,
                                                                           @Field("puids") String puids,
                                                                           @Field("tids") String tids);

    /**
     * Passing null for gids or alias leaves that field out of the form body, while the two id
     * pairs name the follower and the followed user.
     */
    @FormUrlEncoded
    @POST("apis/friend/addUserFollow")
    LiveData<Resource2<TDataList<ContactPersonInfo>>> addUserFollow(@Field("uid") String uid,
                                                                    @Field("puid") String puid,
                                                                    @Field("followedUid") String followedUid,
                                                                    @Field("followedPuid") String followedPuid,
                                                                    @Field("gids") String gids,
                                                                    @Field("alias") String alias);


    /**
     * The url argument replaces {url}, so this one method reaches any endpoint under apis/dept/.
     * Because name is marked encoded, Retrofit inserts it as given, and the caller must
     * percent-encode it first. Entries in options are encoded by Retrofit, and a null key or value
     * there makes Retrofit throw.
     */
    @POST("apis/dept/{url}")
    LiveData<Resource2<TData<String>>> postDeptByPath(@Path("url") String url,
                                                      @Query(value = "name", encoded = true) String name,
                                                      @QueryMap Map<String, String> options);

    /**
     * Nothing is sent until the caller runs execute or enqueue, and one Call instance can be run
     * only once.
     */
    @GET("apis/dept/closeDeptIncode")
    Call<TData<CreateDeptData.Deptconfig>> closeDeptIncode(@Query("deptid") String deptid);

    @GET("apis/service/sendInviteMsg")
    Call<TMsg<String>> sendInviteMsg(@Query("uid") String uid,
                                     @Query("phone") String phone,
                                     @Query("email") String email);

    /**
     * Paging uses offset and limit strings rather than page numbers. Retrofit drops a null keyword
     * or group value from the query, so unused group levels can be passed as null.
     */
    @GET("apis/user/getperson")
    Call<TDataList<String>> getPerson(@Query("fid") String fid,
                                      @Query("keyword") String keyword,
                                      @Query("group1") String group1,
                                      @Query("group2") String group2,
                                      @Query("group3") String group3,
                                      @Query("group4") String group4,
                                      @Query("group5") String group5,
                                      @Query("offset") String offset,
                                      @Query("limit") String limit);

    /**
     * Fixed fid, offset and limit are merged with any extra parameters from map. searchPhonePerson
     * targets the same path with a keyword instead of the map.
     */
    @GET("apis/phone/user/getperson")
    Call<TDataList<String>> getPhonePerson(@Query("fid") String fid,
                                           @Query("offset") String offset,
                                           @Query("limit") String limit,
                                           @QueryMap Map<String, String> map);

    /**
     * deptid travels in the URL query while the options map forms the body, so one request mixes
     * both.
     */
    @FormUrlEncoded
    @POST("apis/dept/deleteUserDept")
    Call<TMsg<String>> deleteUserDept(@Query("deptid") String deptid,
                                      @FieldMap Map<String, String> options);

    /**
     * Server-side variant; getChildDepts4Client wraps its list in TData<TList<...>> instead of
     * TMsgList.
     */
    @FormUrlEncoded
    @POST("apis/dept/getChildDepts4Server")
    Call<TMsgList<ContactsDepartmentInfo>> getChildDepts4Server(@FieldMap Map<String, String> params);

    /**
     * Returns the same TDataListNew<MultipleUnitsInfo> shape as getRosterUserUnitList, but here
     * the lookup takes both fid and puid.
     */
    @GET("apis/structure/getStructures")
    LiveData<Resource2<TDataListNew<MultipleUnitsInfo>>> getUnitStructures(@Query("fid") String fid, @Query("puid") String puid);

    @GET("apis/persongroup/getPersonGroup")
    LiveData<Resource2<TDataList<PersonGroup>>> getPersonGroup(
            @Query("tid") String tid,
            @Query("puid") String puid,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("apis/persongroup/updatePersonGroupNorder")
    LiveData<Resource2<TData<String>>> updatePersonGroupOrder(@Field("tid") String tid,
                                                                    @Field("puid") String puid,
                                                                    @Field("gids") String gids);

    /**
     * Takes both a single gid and a gids string, and any null among the four is omitted from the
     * form body.
     */
    @FormUrlEncoded
    @POST("apis/persongroup/deletePersonGroup")
    LiveData<Resource2<TData<String>>> deletePersonGroup(@Field("tid") String tid,
                                                            @Field("puid") String puid,
                                                            @Field("gid") String gid,
                                                            @Field("gids") String gids);

    @FormUrlEncoded
    @POST("apis/persongroup/deleteUserFromPersonGroup")
    LiveData<Resource2<TDataList<String>>> deleteUserFromPersonGroup(@Field("tid") String tid,
                                                                     @Field("puid") String puid,
                                                                     @Field("gid") String gid,
                                                                     @Field("tids") String tids,
                                                                     @Field("puids") String puids);

    /**
     * Sends ogid and gid together with the user lists tids and puids in one form request, and
     * returns only a string payload.
     */
    @FormUrlEncoded
    @POST("apis/persongroup/changeUser2UserFriendGroup")
    LiveData<Resource2<TData<String>>> changeUserFriendGroup(@Field("tid") String tid,
                                                             @Field("puid") String puid,
                                                             @Field("ogid") String ogid,
                                                             @Field("gid") String gid,
                                                             @Field("tids") String tids,
                                                             @Field("puids") String puids);

    /**
     * Yields the same MultipleUnitsInfo model inside a TMsgList, as a plain Call rather than
     * LiveData.
     */
    @GET("apis/phone/roster/getuserunitlist")
    Call<TMsgList<MultipleUnitsInfo>> getPhoneUserUnitList(@Query("userid") String userid);

    @FormUrlEncoded
    @POST("apis/roster/searchRosterUser")
    Call<TData<TList<ContactPersonInfo>>> searchRosterUser(@FieldMap Map<String, String> params);


    @POST("apis/dept/getLastUpdatetimeInUnitDept")
    LiveData<Resource2<TData<String>>> getLastUpdatetimeInUnitDept(@Query("fid") String fid,
                                                                   @Query("puid") String puid);

    /**
     * The response is exposed as Resource2<String> rather than a typed model, so parsing is left
     * to the caller.
     */
    @GET("apis/phone/user/getuserdepts")
    LiveData<Resource2<String>> getPhoneUserDepts(@Query("fid") String fid,
                                                  @Query("userid") String userid,
                                                  @Query("group") String group);

    /**
     * Removal is a GET with all four ids in the query, unlike addUserFollow, which posts a form.
     */
    @GET("apis/friend/delUserFollowV2")
    LiveData<Resource2<TData<String>>> delUserFollow(@Query("uid") String uid,
                                                     @Query("puid") String puid,
                                                     @Query("followedUid") String followedUid,
                                                     @Query("followedPuid") String followedPuid);

    @GET("apis/dept/deleteDept")
    Call<TMsg<String>> deleteDept(@Query("deptid") String deptid);

    /**
     * All parameters come from the caller's map, and a null key or value in it makes Retrofit
     * throw while building the request.
     */
    @FormUrlEncoded
    @POST("apis/user/getSubDeptUserInfinite")
    Call<TData<TList<ContactPersonInfo>>> getSubDeptUserInfinite(@FieldMap Map<String, String> params);

    @GET("apis/user/getUser")
    LiveData<Resource2<TMsg<ContactPersonInfo>>> getUser(@Query("myPuid") String myPuid,
                                                         @Query("puid") String puid,
                                                         @Query("uid") String uid);

    /**
     * Mixes a __cx_event query parameter with form fields. getUsers4CByPuid posts to the same path
     * without that query parameter.
     */
    @FormUrlEncoded
    @POST("apis/user/getUsers4C")
    LiveData<Resource2<TDataListNew<ContactPersonInfo>>> getUsers4C(@Query("__cx_event") String cx_event,
                                                                    @Field("puid") String puid,
                                                                    @Field("tuids") String tuids,
                                                                    @Field("puids") String puids);


    /**
     * Counterpart of closeDeptIncode with the same deptid query and the same Deptconfig payload.
     */
    @GET("apis/dept/createDeptIncode")
    Call<TData<CreateDeptData.Deptconfig>> createDeptIncode(@Query("deptid") String deptid);

    @FormUrlEncoded
    @POST("apis/dept/getDepts")
    Call<TData<ListContactsDepartmentInfo>> getDepts(@FieldMap Map<String, String> params);

    @GET("apis/roster/getUserUnitList")
    LiveData<Resource2<TDataListNew<MultipleUnitsInfo>>> getRosterUserUnitList(@Query("puid") String puid);

    @FormUrlEncoded
    @POST("apis/user/getUsers4C")
    LiveData<Resource2<TDataListNew<ContactPersonInfo>>> getUsers4CByPuid(@Field("puid") String puid,
                                                                          @Field("tuids") String tuids,
                                                                          @Field("puids") String puids);

    @GET("apis/phone/user/getperson")
    Call<TDataList<String>> searchPhonePerson(@Query("fid") String fid,
                                              @Query("keyword") String keyword,
                                              @Query("offset") String offset,
                                              @Query("limit") String limit);

    @FormUrlEncoded
    @POST("apis/dept/getChildDepts4Client")
    Call<TData<TList<ContactsDepartmentInfo>>> getChildDepts4Client(@FieldMap Map<String, String> params);

    /**
     * The response wraps a single PersonGroup rather than a list, unlike getPersonGroup.
     */
    @FormUrlEncoded
    @POST("apis/persongroup/addPersonGroup")
    LiveData<Resource2<TData<PersonGroup>>> addPersonGroup(@Field("tid") String tid,
                                                      @Field("puid") String puid,
                                                      @Field("name") String name);

    /**
     * getUsers, getUsersV2 and getUsers4Client take the same kind of parameter map but differ in
     * path and wrapper. The first two return TMsgList, and getUsers4Client returns
     * TData<TList<...>>.
     */
    @FormUrlEncoded
    @POST("apis/roster/getUsers")
    Call<TMsgList<ContactPersonInfo>> getUsers(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v2apis/roster/getUsers")
    Call<TMsgList<ContactPersonInfo>> getUsersV2(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("apis/roster/getUsers4Client")
    Call<TData<TList<ContactPersonInfo>>> getUsers4Client(@FieldMap Map<String, String> params);

}
