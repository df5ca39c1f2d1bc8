/*
 * Holds one user's account: uid and puid are fixed at construction, while dept, fid and name can
 * be set later. It is Parcelable so that it can travel in intents. The parcel constructor reads
 * the five strings in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's account.
 */
public class Account implements Parcelable {

    private final String uid;
    private final String puid;
    private String dept;
    private String fid;
    private String name;

    /**
     * Neither id is checked for null; AccountManager passes the stored uid, and the stored puid
     * or, lacking one, the uid.
     */
    public Account(String uid, String puid) {
        this.uid = uid;
        this.puid = puid;
    }

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    /** The user's description of themself. */
    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    /** The id of the user's current unit, or null when the user is in none. */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /** The user's name as others see it. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reached only through CREATOR, when an account is rebuilt from a parcel.
     */
    protected Account(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        dept = in.readString();
        fid = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(dept);
        dest.writeString(fid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field; Android uses it to rebuild accounts from a parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
