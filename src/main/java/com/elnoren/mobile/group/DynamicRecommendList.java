/*
 * Parcels one recommendation block: an int kind followed by a typed list of Group, where each
 * group parcels its own folder children. The list starts as an empty ArrayList for instances built
 * with the no-argument constructor, so getList on such an instance returns an empty list rather
 * than null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the feed recommends joining, of one kind (type).
 */
public class DynamicRecommendList implements Parcelable {

    private int type;
    private List<Group> list = new ArrayList<>();

    public DynamicRecommendList() {
    }

    protected DynamicRecommendList(Parcel in) {
        type = in.readInt();
        // Replaces the initial empty list with one built by Group.CREATOR, so the groups read back
        // are new objects, not the ones that were written.
        list = in.createTypedArrayList(Group.CREATOR);
    }

    public static final Creator<DynamicRecommendList> CREATOR = new Creator<DynamicRecommendList>() {
        @Override
        public DynamicRecommendList createFromParcel(Parcel in) {
            return new DynamicRecommendList(in);
        }

        @Override
        public DynamicRecommendList[] newArray(int size) {
            return new DynamicRecommendList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // writeTypedList writes the size and then each group's fields. Group.writeToParcel
        // recurses into folder children, so a deep folder tree makes a correspondingly large
        // parcel.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public List<Group> getList() {
        return list;
    }
}
