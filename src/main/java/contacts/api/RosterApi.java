/*
 * Declares four Retrofit endpoints for roster units, fan edits, pick configuration and a roster
 * user search. Three of them post form bodies and one is a GET with query parameters.
 */
package contacts.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataListNew;
import com.fanzhou.to.TList;

import app.core.common.network.Resource2;

import java.util.Map;

import http.HttpCall;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Roster endpoints kept separate from ContactsApi. They use the same Resource2 return convention;
 * the roster search returns an HttpCall.
 */
public interface RosterApi {

    /**
     * Both puid and type go into the form body as strings, and a null one is left out.
     */
    @FormUrlEncoded
    @POST("apis/roster/getUserUnitList")
    LiveData<Resource2<TDataListNew<MultipleUnitsInfo>>> getUserUnitList (@Field("puid") String puid, @Field("type") String type);

    /**
     * type is a primitive int, so it is always sent, while a null tuid or ftuid is dropped from
     * the query.
     */
    @GET("apis/fans/editFans")
    LiveData<Resource2<TData<String>>> editFans(@Query("tuid") String tuid,
                                      @Query("ftuid") String ftuid,
                                      @Query("type") int type);
    /**
     * appids and fids are single strings, so the caller must join any list, and the body comes
     * back as an untyped String.
     */
    @FormUrlEncoded
    @POST("apis/other/getPickConfig")
    LiveData<Resource2<String>> getPickConfig( @Field("appids") String appids , @Field("fid") String fid ,
                                                    @Field("fids") String fids );

    @FormUrlEncoded
    @POST("apis/roster/searchRosterUser4Client")
    HttpCall<TData<TList<ContactPersonInfo>>> searchRosterUser4Client(@FieldMap Map<String,String> params);
}
