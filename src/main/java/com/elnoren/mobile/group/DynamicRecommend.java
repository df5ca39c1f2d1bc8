/*
 * Parcels a single heading string; write and read each handle only the title, so the parcel format
 * is that one string.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The heading of the feed's recommendations.
 */
public class DynamicRecommend implements Parcelable {

    private String title;

    public DynamicRecommend() {
    }

    /**
     * Any new field must be read here at the same position where writeToParcel writes it.
     */
    protected DynamicRecommend(Parcel in) {
        title = in.readString();
    }

    public static final Creator<DynamicRecommend> CREATOR = new Creator<DynamicRecommend>() {
        @Override
        public DynamicRecommend createFromParcel(Parcel in) {
            return new DynamicRecommend(in);
        }

        @Override
        public DynamicRecommend[] newArray(int size) {
            return new DynamicRecommend[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }
}
