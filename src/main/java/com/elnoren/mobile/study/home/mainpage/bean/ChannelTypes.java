/*
 * Wraps an ordered list of ChannelItem so it can be passed between screens through Parcelable. It
 * writes the list as a typed list and rebuilds it with ChannelItem.CREATOR, keeping the order.
 */
package com.elnoren.mobile.study.home.mainpage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels a filter screen offers, in the user's order.
 */
public class ChannelTypes implements Parcelable {

    private final ArrayList<ChannelItem> channels;

    public ChannelTypes(List<ChannelItem> channels) {
        // Copies the given list, so later changes to the caller's list do not affect this one; the
        // getter, however, returns this copy itself.
        this.channels = new ArrayList<>(channels);
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs with createTypedArrayList in CREATOR, which needs ChannelItem.CREATOR to rebuild
        // each item.
        dest.writeTypedList(channels);
    }

    public static final Creator<ChannelTypes> CREATOR = new Creator<ChannelTypes>() {
        @Override
        public ChannelTypes createFromParcel(Parcel source) {
            return new ChannelTypes(source.createTypedArrayList(ChannelItem.CREATOR));
        }

        @Override
        public ChannelTypes[] newArray(int size) {
            return new ChannelTypes[size];
        }
    };
}
