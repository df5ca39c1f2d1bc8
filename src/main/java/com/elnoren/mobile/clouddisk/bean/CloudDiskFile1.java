/*
 * Carries a cloud-disk entry between components as a Parcelable. Only cloudType can be set after
 * creation.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder on a cloud disk: its object id, name and which disk it is on (cloudType: 0 the
 * user's own disk, 1 a shared unit disk).
 */
public class CloudDiskFile1 implements Parcelable {

    private String objectId;
    private String name;
    private int cloudType;

    public CloudDiskFile1() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: objectId, name, cloudType. Changing
     * the order on one side without the other mixes up the values.
     */
    protected CloudDiskFile1(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        cloudType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeInt(cloudType);
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild single instances and arrays of this
     * type from a Parcel.
     */
    public static final Creator<CloudDiskFile1> CREATOR = new Creator<CloudDiskFile1>() {
        @Override
        public CloudDiskFile1 createFromParcel(Parcel in) {
            return new CloudDiskFile1(in);
        }

        @Override
        public CloudDiskFile1[] newArray(int size) {
            return new CloudDiskFile1[size];
        }
    };
}
