/*
 * Carries a chat's course id and name through a parcel. It has no public constructor, so in the
 * shown code one is made only from a parcel through CREATOR.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The course a chat belongs to, handed on to the course chat screen.
 */
public class ChatCourseInfo implements Parcelable {

    private String courseId;
    private String courseName;

    /**
     * Reads courseId, then courseName, the order in which writeToParcel writes them.
     */
    protected ChatCourseInfo(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
    }

    public String getCourseName() {
        return courseName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
    }

    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>() {
        @Override
        public ChatCourseInfo createFromParcel(Parcel in) {
            return new ChatCourseInfo(in);
        }

        @Override
        public ChatCourseInfo[] newArray(int size) {
            return new ChatCourseInfo[size];
        }
    };
}
