/*
 * Carries a found message's id, sender and time through a parcel, keeping each search result
 * small. getEMMessage asks the IM client for the full message by id each time it is called.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * A message that a search found: its id, sender and time. The message itself is read from the IM
 * client by its id, and is null once the client no longer keeps it.
 */
public class EmMessage implements Parcelable {

    private String msgId;
    private String from;
    private long msgTime;

    protected EmMessage(Parcel in) {
        msgId = in.readString();
        from = in.readString();
        // msgTime is read with readLong to match writeLong. The three fields must keep the same
        // order on both sides.
        msgTime = in.readLong();
    }

    public EMMessage getEMMessage() {
        // Looks the message up again on every call; nothing is cached here.
        return EMClient.getInstance().chatManager().getMessage(msgId);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeLong(msgTime);
    }

    public static final Creator<EmMessage> CREATOR = new Creator<EmMessage>() {
        @Override
        public EmMessage createFromParcel(Parcel in) {
            return new EmMessage(in);
        }

        @Override
        public EmMessage[] newArray(int size) {
            return new EmMessage[size];
        }
    };
}
