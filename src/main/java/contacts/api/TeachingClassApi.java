/*
 * Declares Retrofit GET endpoints for the teaching side: a teacher list, paged class members and
 * IM user info, each built from query parameters.
 */
package contacts.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.study.contacts.coursebean.ResponseResult;
import com.elnoren.study.contacts.coursebean.TeacherListData;
import com.fanzhou.loader.ClassPersonData;

import app.core.common.network.Resource2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TeachingClassApi {
    /**
     * Implicitly public static final, and the relative paths below do not read it.
     */
    String baseUrl = "http://learn.app.example/";

    @GET("teachingClassPhoneManage/phone/getallteacher_stu")
    LiveData<Resource2<TeacherListData>> getAllTeacher(
            @Query("courseId") String courseId,
            @Query("clazzId") String clazzId);

    /**
     * Uses the same path as the URLs built in ClassUrls, but here innerGroupId is a String, order
     * is sent, and isStudent and lastClazzPersonId are absent.
     */
    @GET("teachingClassPhoneManage/phone/getclassperson")
    LiveData<Resource2<ClassPersonData>> getClassPerson(
            @Query("classId") String classId,
            @Query("courseId") String courseId,
            @Query("innerGroupId") String innerGroupId,
            @Query("page") int page,
            @Query("pageSize") int pageSize,
            @Query("order") int order);

    @GET("apis/im/getImUserinfo")
    Call<ResponseResult> getImUserInfo(
            @Query("puid") String puid,
            @Query("onlyid") String onlyid);
}
