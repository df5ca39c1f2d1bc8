/*
 * Carries one count of flowers between screens through Parcelable, writing and reading that single
 * int.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The flowers a user has been given, as the profile screens pass them on: how many.
 */
public class UserFlower implements Parcelable {

    private int count;

    public UserFlower() {
    }

    /**
     * Reads the one int that writeToParcel writes.
     */
    protected UserFlower(Parcel in) {
        count = in.readInt();
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count is the only state, so one int is the whole parcel.
        dest.writeInt(count);
    }

    public static final Creator<UserFlower> CREATOR = new Creator<UserFlower>() {
        @Override
        public UserFlower createFromParcel(Parcel in) {
            return new UserFlower(in);
        }

        @Override
        public UserFlower[] newArray(int size) {
            return new UserFlower[size];
        }
    };
}
