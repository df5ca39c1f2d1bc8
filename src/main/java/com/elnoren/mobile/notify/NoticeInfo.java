/*
 * Parcelable with public fields. The parcel holds four strings (id, title, content, senderName)
 * followed by sendTime as a long.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice the user received: its id, title, text, sender and when it was sent (ms).
 */
public class NoticeInfo implements Parcelable {

    public String id;
    public String title;
    public String content;
    public String senderName;
    public long sendTime;

    public NoticeInfo() {
    }

    /**
     * Reads must follow the writeToParcel order exactly; swapping two strings would mix fields up
     * without any error.
     */
    protected NoticeInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        senderName = in.readString();
        sendTime = in.readLong();
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must also be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(senderName);
        dest.writeLong(sendTime);
    }
}
