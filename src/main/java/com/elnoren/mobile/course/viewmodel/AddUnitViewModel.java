/*
 * Keeps one CourseUnit across calls: addUnit creates it when none was set, then fills it either
 * locally or from the server's reply. When there is a course, the request LiveData is observed
 * without a lifecycle, and the observer removes itself at the first non-loading state, so it
 * neither lingers nor handles the result twice.
 */
package com.elnoren.mobile.course.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.study.model.Data;

import app.common.error.ErrorMessages;
import app.core.common.network.Resource2;

/**
 * Makes a new unit. In a course that exists the server creates it, and getResultLiveData() tells
 * how that went (getUnit() is then the created unit); with no course yet (one being set up) the
 * unit is only named here and given at once through getUnitLiveData().
 */
public class AddUnitViewModel extends ViewModel {

    private Course course;
    private CourseUnit unit;
    private final MutableLiveData<CourseUnit> unitLiveData = new MutableLiveData<>();
    private final MutableLiveData<Data> resultLiveData = new MutableLiveData<>();

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * The unit to fill in, if the caller gives one.
     */
    public void setUnit(CourseUnit unit) {
        this.unit = unit;
    }

    public CourseUnit getUnit() {
        return unit;
    }

    public LiveData<CourseUnit> getUnitLiveData() {
        return unitLiveData;
    }

    public LiveData<Data> getResultLiveData() {
        return resultLiveData;
    }

    public void addUnit(Context context, final String name) {
        if (unit == null) {
            unit = new CourseUnit();
        }
        if (course == null) {
            unit.name = name;
            // With no course, nothing is sent: the name is stored and the unit is delivered at
            // once, still without an id.
            unitLiveData.setValue(unit);
            return;
        }
        final LiveData<Resource2<DataModel<CourseUnit>>> request = ClazzSortViewModel.service().addUnit(course.id, name);
        request.observeForever(new Observer<Resource2<DataModel<CourseUnit>>>() {
            @Override
            public void onChanged(@Nullable Resource2<DataModel<CourseUnit>> resource) {
                if (resource.isLoading()) {
                    return;
                }
                request.removeObserver(this);
                if (resource.isError()) {
                    // A request error is reported as result 0 with a readable message, and unit is
                    // left unchanged.
                    resultLiveData.setValue(new Data(0, ErrorMessages.getMessage(resource.error)));
                    return;
                }
                // Only result 1 copies the server's id and name into unit, so a unit passed in
                // through setUnit is filled in place. Other results still reach resultLiveData
                // with the server's code and message.
                if (resource.data.getResult() == 1) {
                    unit.id = resource.data.getData().id;
                    unit.name = resource.data.getData().name;
                }
                resultLiveData.setValue(new Data(resource.data.getResult(), resource.data.getErrorMsg()));
            }
        });
    }
}
