/*
 * Moves one feed item through a Parcel. writeToParcel writes the int type and then three strings,
 * and the Parcel constructor reads them back in that same order. Only getters exist, so in this
 * class values arrive only through the Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the dynamic feed: its type (1 topic, 2 note, 3 subject, 4 chapter), title, text and
 * the name of who wrote it.
 */
public class DynamicDataInfo implements Parcelable {

    private int type;
    private String title;
    private String content;
    private String creatorName;

    public DynamicDataInfo() {
    }

    /**
     * The order must match writeToParcel: the int first, then title, content and creatorName. Null
     * strings come back as null.
     */
    protected DynamicDataInfo(Parcel in) {
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        creatorName = in.readString();
    }

    public static final Creator<DynamicDataInfo> CREATOR = new Creator<DynamicDataInfo>() {
        @Override
        public DynamicDataInfo createFromParcel(Parcel in) {
            return new DynamicDataInfo(in);
        }

        @Override
        public DynamicDataInfo[] newArray(int size) {
            return new DynamicDataInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(creatorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
