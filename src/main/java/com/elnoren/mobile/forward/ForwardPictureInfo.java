/*
 * Carries a local picture path between components as a Parcelable; the path is its only state.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture to forward, by its path on this device.
 */
public class ForwardPictureInfo implements Parcelable {

    private String localPath;

    public ForwardPictureInfo() {
    }

    /**
     * Reads back the single string that writeToParcel writes. Parcel strings may be null, so a
     * picture with no path comes back with a null path.
     */
    protected ForwardPictureInfo(Parcel in) {
        localPath = in.readString();
    }

    public static final Creator<ForwardPictureInfo> CREATOR = new Creator<ForwardPictureInfo>() {
        @Override
        public ForwardPictureInfo createFromParcel(Parcel in) {
            return new ForwardPictureInfo(in);
        }

        @Override
        public ForwardPictureInfo[] newArray(int size) {
            return new ForwardPictureInfo[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Nothing special such as a file descriptor is written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
    }
}
