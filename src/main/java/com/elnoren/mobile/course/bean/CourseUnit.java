/*
 * Carries a course unit's id and name as public fields and as a Parcelable. A unit made locally
 * has no id until AddUnitViewModel copies in the id the server returns.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A unit (a chapter) of a course.
 */
public class CourseUnit implements Parcelable {

    public String id;
    public String name;

    public CourseUnit() {
    }

    /**
     * Reads id, then name, which is the order writeToParcel writes them.
     */
    protected CourseUnit(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<CourseUnit> CREATOR = new Creator<CourseUnit>() {
        @Override
        public CourseUnit createFromParcel(Parcel in) {
            return new CourseUnit(in);
        }

        @Override
        public CourseUnit[] newArray(int size) {
            return new CourseUnit[size];
        }
    };

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
