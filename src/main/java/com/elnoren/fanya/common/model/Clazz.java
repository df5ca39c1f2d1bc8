/*
 * Carries one class between screens as a Parcelable: the parcel holds its five string fields, and
 * CREATOR builds the class back from them.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class (a group of students) of a course.
 */
public class Clazz implements Parcelable {

    public String id;
    public String name;
    public String bbsid;
    public String chatid;
    /** The id of the course it is of, as a picked receiver keeps it. */
    public String courseid;
    /** The course it is of (not carried between screens: the course carries its classes). */
    public Course course;

    public Clazz() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A change to one side must be
     * made to the other, or each field reads its neighbour's value.
     */
    protected Clazz(Parcel in) {
        id = in.readString();
        name = in.readString();
        bbsid = in.readString();
        chatid = in.readString();
        courseid = in.readString();
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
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
        dest.writeString(bbsid);
        dest.writeString(chatid);
        dest.writeString(courseid);
    }
}
