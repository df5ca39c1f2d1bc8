/*
 * Loads a course's classes into one list that the adapter shares, and saves whatever order that
 * list is in when saveSort is called. The static service() builds the course service and is also
 * used by the other view models in this package.
 */
package com.elnoren.mobile.course.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.data.DataModel;

import java.util.ArrayList;
import java.util.List;

import app.core.common.network.Resource2;
import lib.core.module.course.CourseService;
import modules.app.base.net.ApiClient;

/**
 * The classes of a course in the order the teacher gives them. The screen's adapter holds
 * getClazzList() itself, so loads fill that list in place; a move in the adapter reorders it.
 */
public class ClazzSortViewModel extends ViewModel {

    private final List<Clazz> clazzList = new ArrayList<>();
    private final MutableLiveData<List<Clazz>> clazzListLiveData = new MutableLiveData<>();

    static CourseService service() {
        return ApiClient.getInstance().withBaseUrl(CourseService.BASE_URL).create(CourseService.class);
    }

    public List<Clazz> getClazzList() {
        return clazzList;
    }

    /**
     * Gives the loaded list, or null when the load failed.
     */
    public LiveData<List<Clazz>> getClazzListLiveData() {
        return clazzListLiveData;
    }

    /**
     * The result is delivered only while owner is active, as with any lifecycle-bound LiveData
     * observer.
     */
    public void loadClazzes(String courseId, LifecycleOwner owner) {
        service().getClazzes(courseId).observe(owner, new Observer<Resource2<DataModel<List<Clazz>>>>() {
            @Override
            public void onChanged(@Nullable Resource2<DataModel<List<Clazz>>> resource) {
                if (resource.isLoading()) {
                    return;
                }
                // Only a success with result 1 and non-null data replaces the rows. Anything else
                // posts null and leaves the current order as it is.
                if (resource.isSuccess() && resource.data.getResult() == 1 && resource.data.getData() != null) {
                    clazzList.clear();
                    clazzList.addAll(resource.data.getData());
                    clazzListLiveData.setValue(clazzList);
                } else {
                    clazzListLiveData.setValue(null);
                }
            }
        });
    }

    /**
     * Saves the present order of the classes.
     */
    public LiveData<Resource2<DataModel>> saveSort(String courseId) {
        // Sends the ids in the list's present order, joined by commas. For example, after c3 is
        // moved above c1 and c2, the server gets "c3,c1,c2".
        List<String> ids = new ArrayList<>();
        for (Clazz clazz : clazzList) {
            ids.add(clazz.id);
        }
        return service().sortClazzes(courseId, TextUtils.join(",", ids));
    }
}
