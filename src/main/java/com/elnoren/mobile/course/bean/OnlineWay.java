/*
 * A Parcelable pair of an int onlineType and a title string, written and read in that order.
 * Curriculum keeps a list of these in onlineWayList and rebuilds it with this CREATOR.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineWay implements Parcelable {

    public int onlineType;

    public String title;

    /**
     * Reads onlineType before title, matching writeToParcel; swapping them would read an int from
     * a string's slot.
     */
    public OnlineWay(Parcel in) {
        onlineType = in.readInt();
        title = in.readString();
    }

    public static final Creator<OnlineWay> CREATOR = new Creator<OnlineWay>() {
        @Override
        public OnlineWay createFromParcel(Parcel in) {
            return new OnlineWay(in);
        }

        @Override
        public OnlineWay[] newArray(int size) {
            return new OnlineWay[size];
        }
    };

    public int getOnlineType() {
        return onlineType;
    }

    public String getTitle() {
        return title;
    }

    public void setOnlineType(int onlineType) {
        this.onlineType = onlineType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves onlineType at 0 and title null, for callers that set the fields afterwards.
     */
    public OnlineWay() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(onlineType);
        dest.writeString(title);
    }


}
