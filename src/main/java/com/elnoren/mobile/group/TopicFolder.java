/*
 * Parcels a folder identifier: the single string folder_uuid is written and read back, and the
 * setter fills it before the folder is sent.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of a group's topics.
 */
public class TopicFolder implements Parcelable {

    private String folder_uuid;

    public TopicFolder() {
    }

    /**
     * Must read exactly what writeToParcel writes, which is only folder_uuid. A new field goes
     * into both methods at the same position.
     */
    protected TopicFolder(Parcel in) {
        folder_uuid = in.readString();
    }

    public static final Creator<TopicFolder> CREATOR = new Creator<TopicFolder>() {
        @Override
        public TopicFolder createFromParcel(Parcel in) {
            return new TopicFolder(in);
        }

        @Override
        public TopicFolder[] newArray(int size) {
            return new TopicFolder[size];
        }
    };

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public void setFolder_uuid(String folder_uuid) {
        this.folder_uuid = folder_uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder_uuid);
    }
}
