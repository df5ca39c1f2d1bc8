/*
 * Carries a course and its classes between screens. The classes go in the same parcel, each
 * through Clazz's own writer and reader.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A course, carried between screens.
 */
public class Course implements Parcelable {

    public String id;
    public String name;
    public List<Clazz> clazzList;

    public Course() {
    }

    protected Course(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Rebuilds the list with Clazz.CREATOR. A null list written by writeTypedList reads back
        // as null, not as an empty list.
        clazzList = in.createTypedArrayList(Clazz.CREATOR);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(clazzList);
    }
}
