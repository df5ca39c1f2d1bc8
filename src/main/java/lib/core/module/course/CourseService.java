/*
 * Retrofit description of the course server. Each method becomes an HTTP call on a path relative
 * to BASE_URL: POST methods send form fields and GET methods send query parameters. Each result
 * arrives through LiveData wrapped in Resource2.
 */
package lib.core.module.course;

import android.arch.lifecycle.LiveData;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.fanzhou.loader.Result;

import java.util.List;
import java.util.Map;

import app.core.common.network.Resource2;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The course server's API.
 */
public interface CourseService {

    /**
     * Ends in a slash so that Retrofit appends the relative paths below to it.
     */
    String BASE_URL = "https://course.example/";

    /**
     * Every entry of the map is sent as its own form field.
     */
    @FormUrlEncoded
    @POST("apis/course/accessory/state")
    LiveData<Resource2<DataModel>> updateAccessoryState(@FieldMap Map<String, String> options);

    /**
     * courseid goes in the query string.
     */
    @GET("apis/course/clazzes")
    LiveData<Resource2<DataModel<List<Clazz>>>> getClazzes(@Query("courseid") String courseId);

    /** clazzIds: the course's class ids, comma-separated, in their new order. */
    @FormUrlEncoded
    @POST("apis/course/clazzes/sort")
    LiveData<Resource2<DataModel>> sortClazzes(@Field("courseid") String courseId, @Field("clazzids") String clazzIds);

    /** clazzIds: the chosen classes, comma-separated. */
    @FormUrlEncoded
    @POST("apis/course/clazz/assign")
    LiveData<Resource2<Result>> assignClazzes(@Field("courseid") String courseId, @Field("clazzid") String clazzId, @Field("clazzids") String clazzIds);

    /**
     * Sends the course id and the new unit's name.
     */
    @FormUrlEncoded
    @POST("apis/course/unit/add")
    LiveData<Resource2<DataModel<CourseUnit>>> addUnit(@Field("courseid") String courseId, @Field("name") String name);

    @GET("apis/course/list")
    LiveData<Resource2<DataModel<List<Course>>>> getCourses(@Query("uid") String uid);
}
