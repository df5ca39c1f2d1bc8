/*
 * Parcels one class entry of a course group: six strings and the int rule, written and read in one
 * fixed order. Setters fill it before it is sent. Only rule has a getter, so a receiver reads the
 * role through getRule and sees the other fields only through the parcel or toString.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course as its group shows it: its ids (class, chat, topic board, course), the
 * user's role in it (rule) and its names.
 */
public class CourseGroupClassItem implements Parcelable {

    private String classId;
    private String chatId;
    private String classBbsid;
    private String courseId;
    private int rule;
    private String name;
    private String bName;

    public CourseGroupClassItem() {
    }

    /**
     * The read order is classId, chatId, classBbsid, courseId, rule, name, bName, matching
     * writeToParcel. Moving the int anywhere else would shift every string after it.
     */
    protected CourseGroupClassItem(Parcel in) {
        classId = in.readString();
        chatId = in.readString();
        classBbsid = in.readString();
        courseId = in.readString();
        rule = in.readInt();
        name = in.readString();
        bName = in.readString();
    }

    public static final Creator<CourseGroupClassItem> CREATOR = new Creator<CourseGroupClassItem>() {
        @Override
        public CourseGroupClassItem createFromParcel(Parcel in) {
            return new CourseGroupClassItem(in);
        }

        @Override
        public CourseGroupClassItem[] newArray(int size) {
            return new CourseGroupClassItem[size];
        }
    };

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setClassBbsid(String classBbsid) {
        this.classBbsid = classBbsid;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    @Override
    public String toString() {
        // For example, name "Class 2", classId "7" and rule 1 give "Class 2 7 rule 1"; an unset
        // name shows as "null".
        return name + " " + classId + " rule " + rule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(chatId);
        dest.writeString(classBbsid);
        dest.writeString(courseId);
        dest.writeInt(rule);
        dest.writeString(name);
        dest.writeString(bName);
    }
}
