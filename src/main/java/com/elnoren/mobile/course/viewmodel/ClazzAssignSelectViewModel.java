/*
 * Turns the course's Clazz list into CourseManageItem rows, tracks which rows are chosen, and
 * sends the chosen ids for assignment. loadClazzes records the course id and refills clazzList.
 * setSelectedIds and toggleSelectAll pick rows from that list, so they only take effect after a
 * load, and assignClazzes uses the recorded course id.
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
import com.elnoren.mobile.fanya.CourseManageItem;
import com.fanzhou.loader.Result;

import java.util.ArrayList;
import java.util.List;

import app.core.common.network.Resource2;
import app.mobile.feature.loader.callback.DataCallback;

/**
 * The classes of a course and the ones chosen among them. The screen's adapter holds both lists
 * itself, so they are changed in place.
 */
public class ClazzAssignSelectViewModel extends ViewModel {

    private final List<CourseManageItem> clazzList = new ArrayList<>();
    private final List<CourseManageItem> selectedList = new ArrayList<>();
    private final MutableLiveData<List<CourseManageItem>> clazzListLiveData = new MutableLiveData<>();
    private String courseId;

    public List<CourseManageItem> getClazzList() {
        return clazzList;
    }

    public List<CourseManageItem> getSelectedList() {
        return selectedList;
    }

    /**
     * Gives the loaded list, or null when the load failed.
     */
    public LiveData<List<CourseManageItem>> getClazzListLiveData() {
        return clazzListLiveData;
    }

    /**
     * Chooses the classes with these ids, and only them.
     */
    public void setSelectedIds(ArrayList<String> ids) {
        // Only ids that match a loaded row are kept, in clazzList order; unknown ids are dropped,
        // and a null list clears the choice. For example, rows c1, c2 and c3 with ids [c3, x]
        // choose just c3.
        selectedList.clear();
        for (CourseManageItem item : clazzList) {
            if (ids != null && ids.contains(item.id)) {
                selectedList.add(item);
            }
        }
    }

    /**
     * Loads the classes of the course. The callback is the caller's reload hook, which a load that
     * ends normally does not call.
     */
    public void loadClazzes(String courseId, LifecycleOwner owner, DataCallback callback) {
        this.courseId = courseId;
        // Observed with the given owner, so the result reaches the screen only while that owner is
        // active.
        ClazzSortViewModel.service().getClazzes(courseId).observe(owner, new Observer<Resource2<DataModel<List<Clazz>>>>() {
            @Override
            public void onChanged(@Nullable Resource2<DataModel<List<Clazz>>> resource) {
                if (resource.isLoading()) {
                    return;
                }
                // A failure, a result other than 1, or missing data posts null and keeps the
                // previous rows.
                if (resource.isSuccess() && resource.data.getResult() == 1 && resource.data.getData() != null) {
                    clazzList.clear();
                    for (Clazz clazz : resource.data.getData()) {
                        CourseManageItem item = new CourseManageItem();
                        item.id = clazz.id;
                        item.name = clazz.name;
                        clazzList.add(item);
                    }
                    // Posts the shared list itself, not a copy.
                    clazzListLiveData.setValue(clazzList);
                } else {
                    clazzListLiveData.setValue(null);
                }
            }
        });
    }

    /**
     * Assigns the class clazzId to the chosen classes of the loaded course.
     */
    public LiveData<Resource2<Result>> assignClazzes(String clazzId) {
        // Ids are joined in selection order, for example "c1,c3". An empty selection sends an
        // empty string, and courseId is still null if no load was started.
        List<String> ids = new ArrayList<>();
        for (CourseManageItem item : selectedList) {
            ids.add(item.id);
        }
        return ClazzSortViewModel.service().assignClazzes(courseId, clazzId, TextUtils.join(",", ids));
    }

    public void toggleSelectAll() {
        // Works as a switch: all chosen becomes none, and anything less becomes all. For example,
        // 2 of 3 chosen gives 3, and 3 of 3 gives 0.
        boolean allSelected = isAllSelected();
        selectedList.clear();
        if (!allSelected) {
            selectedList.addAll(clazzList);
        }
    }

    public boolean isAllSelected() {
        // An empty class list never counts as all chosen, so toggling it leaves the choice empty.
        return !clazzList.isEmpty() && selectedList.size() == clazzList.size();
    }
}
