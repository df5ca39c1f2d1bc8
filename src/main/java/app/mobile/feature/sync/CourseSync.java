/*
 * Fetches a user's course list once and, on a successful reply with result 1, stores it as JSON in
 * private preferences keyed by uid. The LiveData is observed forever because there is no lifecycle
 * here. The observer removes itself at the first value that is not loading, so loading updates are
 * skipped. A failed reply leaves the stored copy unchanged.
 */
package app.mobile.feature.sync;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.data.DataModel;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

import java.util.List;

import app.core.common.network.Resource2;
import lib.core.module.course.CourseService;
import modules.app.base.net.ApiClient;

/**
 * Brings the local copy of a user's courses (with their classes, in order) up to date with the
 * server. The copy is kept in the shared preferences "courses", under the user's uid.
 */
public class CourseSync {

    public static final String PREFS = "courses";

    private static final CourseSync INSTANCE = new CourseSync();

    public static CourseSync getInstance() {
        return INSTANCE;
    }

    public void sync(final Account user, Context context) {
        if (user == null) {
            return;
        }
        // The application context keeps the pending request from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        final LiveData<Resource2<DataModel<List<Course>>>> request = ApiClient.getInstance()
                .withBaseUrl(CourseService.BASE_URL).create(CourseService.class).getCourses(user.getUid());
        request.observeForever(new Observer<Resource2<DataModel<List<Course>>>>() {
            @Override
            public void onChanged(@Nullable Resource2<DataModel<List<Course>>> resource) {
                if (resource.isLoading()) {
                    return;
                }
                // Removed before the value is handled, so a later value cannot trigger a second
                // write.
                request.removeObserver(this);
                if (resource.isSuccess() && resource.data.getResult() == 1) {
                    // Gson writes the whole list, so readers must parse it back with a matching
                    // list type. apply writes to disk later.
                    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString(user.getUid(), new Gson().toJson(resource.data.getData())).apply();
                }
            }
        });
    }
}
