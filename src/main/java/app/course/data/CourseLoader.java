/*
 * Fetches a course, or the signed-in user's class in a course, and delivers the message inside the
 * TMsg reply through a LiveData tied to the caller's lifecycle. Each load gets its own LiveData
 * and observer, and LiveData removes that observer when the owner is destroyed. Failed calls and
 * empty bodies both arrive as null.
 */
package app.course.data;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.to.TMsg;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads a course with its classes (for its teachers), or the signed-in user's class of a course
 * with that course (for a student). The observer gets the answer while the owner is started, or
 * null when there is none.
 */
public class CourseLoader {

    public static final String BASE_URL = "https://mooc.example/";

    /**
     * Retrofit interface. Both calls send the user's puid, which is null when signed out.
     */
    interface CourseApi {
        @GET("apis/course/getCourse")
        HttpCall<TMsg<Course>> getCourse(@Query("courseId") String courseId, @Query("puid") String puid);

        @GET("apis/course/getMyClazz")
        HttpCall<TMsg<Clazz>> getMyClazz(@Query("courseId") String courseId, @Query("puid") String puid);
    }

    /**
     * Built on every load from ApiClient with this class's base URL.
     */
    private static CourseApi api() {
        return ApiClient.getInstance().withBaseUrl(BASE_URL).create(CourseApi.class);
    }

    public static void loadCourse(Context context, String courseId, LifecycleOwner owner, Observer<Course> observer) {
        deliver(api().getCourse(courseId, puid()), owner, observer);
    }

    public static void loadClazz(Context context, String courseId, LifecycleOwner owner, Observer<Clazz> observer) {
        deliver(api().getMyClazz(courseId, puid()), owner, observer);
    }

    private static String puid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? null : account.getPuid();
    }

    private static <T> void deliver(HttpCall<TMsg<T>> call, LifecycleOwner owner, Observer<T> observer) {
        // A fresh LiveData for each call, so one load's answer never reaches another load's
        // observer.
        final MutableLiveData<T> result = new MutableLiveData<>();
        // Registered before enqueueing. Even a reply that is posted early is held as the latest
        // value until the owner is started.
        result.observe(owner, observer);
        call.enqueue(new ResponseCallback<TMsg<T>>() {
            @Override
            public void onResponse(HttpCall<TMsg<T>> c, HttpResponse<TMsg<T>> response) {
                // postValue hands the value to the main thread, where the observer runs while the
                // owner is at least started.
                result.postValue(response.body() == null ? null : response.body().getMsg());
            }

            @Override
            public void onFailure(HttpCall<TMsg<T>> c, Throwable t) {
                // A failure is reported the same way as an empty body, so observers must handle
                // null.
                result.postValue(null);
            }
        });
    }
}
