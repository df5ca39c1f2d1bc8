/*
 * Bundles the picker configuration for one app: an appid, a fid, and four permission objects for
 * the chat, contacts, course and group entry points. Each nested object is written by its own
 * writeToParcel, so the whole tree, including ContactsAuth's SecondAuths and AllowConfig values,
 * travels inside a single Parcel. The constructor reads the values back in the same fixed sequence
 * that writeToParcel uses.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ServicePickConfig implements Parcelable {

    public String appid;
    public ChatAuth chatAuth;
    public ContactsAuth contactsAuth;
    public CourseAuth courseAuth;
    public int fid;
    public GroupAuth groupAuth;

    /**
     * Reads in this order: appid, chatAuth, contactsAuth, courseAuth, fid, groupAuth. Each
     * readParcelable is given its class's loader, and any of the four objects is null if null was
     * written.
     */
    public ServicePickConfig(Parcel in) {
        this.appid = in.readString();
        this.chatAuth = in.readParcelable(ChatAuth.class.getClassLoader());
        this.contactsAuth = in.readParcelable(ContactsAuth.class.getClassLoader());
        this.courseAuth = in.readParcelable(CourseAuth.class.getClassLoader());
        this.fid = in.readInt();
        this.groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
    }

    public String getAppid() {
        return appid;
    }

    public ChatAuth getChatAuth() {
        return chatAuth;
    }

    public ContactsAuth getContactsAuth() {
        return contactsAuth;
    }

    public CourseAuth getCourseAuth() {
        return courseAuth;
    }

    public int getFid() {
        return fid;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChatAuth(ChatAuth chatAuth) {
        this.chatAuth = chatAuth;
    }

    public void setContactsAuth(ContactsAuth contactsAuth) {
        this.contactsAuth = contactsAuth;
    }

    public void setCourseAuth(CourseAuth courseAuth) {
        this.courseAuth = courseAuth;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the constructor. Moving fid before courseAuth here alone would make the reader
     * expect a Parcelable where an int sits, and every later value would be misread.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.appid);
        dest.writeParcelable(this.chatAuth, flags);
        dest.writeParcelable(this.contactsAuth, flags);
        dest.writeParcelable(this.courseAuth, flags);
        dest.writeInt(this.fid);
        dest.writeParcelable(this.groupAuth, flags);
    }

    public static final Creator<ServicePickConfig> CREATOR = new Creator<ServicePickConfig>() {
        @Override
        public ServicePickConfig createFromParcel(Parcel source) {
            return new ServicePickConfig(source);
        }

        @Override
        public ServicePickConfig[] newArray(int size) {
            return new ServicePickConfig[size];
        }
    };
}
