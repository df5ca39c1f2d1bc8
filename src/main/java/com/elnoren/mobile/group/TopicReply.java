/*
 * Parcels a reply as its id followed by two strings, read back in that order. Only the id has a
 * getter, so content and creatorName travel in the parcel but this class does not expose them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply to a topic (a page gives it as JSON).
 */
public class TopicReply implements Parcelable {

    private long id;
    private String content;
    private String createrName;

    public TopicReply() {
    }

    /**
     * readLong must pair with writeLong; reading the id as an int would shift every string after
     * it.
     */
    protected TopicReply(Parcel in) {
        id = in.readLong();
        content = in.readString();
        createrName = in.readString();
    }

    public static final Creator<TopicReply> CREATOR = new Creator<TopicReply>() {
        @Override
        public TopicReply createFromParcel(Parcel in) {
            return new TopicReply(in);
        }

        @Override
        public TopicReply[] newArray(int size) {
            return new TopicReply[size];
        }
    };

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeString(createrName);
    }
}
