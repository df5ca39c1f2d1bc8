/*
 * Holds a channel's id and name and carries them between screens through Parcelable, writing the
 * int and then the string.
 */
package com.elnoren.mobile.study.home.mainpage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel of the micro-read page.
 */
public class ChannelItem implements Parcelable {

    private int id;
    private String name;

    public ChannelItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, id then name, must match the reading in CREATOR.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the int is read before the string, as
            // written.
            return new ChannelItem(source.readInt(), source.readString());
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
