/*
 * Groups the messages a search found in one conversation and carries them between screens in a
 * single parcel. The conversation's fields go first, then its course, then each message through
 * EmMessage's own writer.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.ChatCourseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation that a search found: the conversation's id, title and type
 * (1 and 2: group chats), its course when it is a course chat, and the messages.
 */
public class MessageSearchResult implements Parcelable {

    private String id;
    private String title;
    private int conversationType;
    private ChatCourseInfo chatCourseInfo;
    /**
     * Starts empty; only a parcel can replace it, as there is no setter.
     */
    private ArrayList<EmMessage> listMsg = new ArrayList<>();

    protected MessageSearchResult(Parcel in) {
        id = in.readString();
        title = in.readString();
        conversationType = in.readInt();
        // Uses ChatCourseInfo's class loader so the class named in the parcel can be found.
        // writeParcelable also accepts null, so a chat with no course reads back as null.
        chatCourseInfo = in.readParcelable(ChatCourseInfo.class.getClassLoader());
        // A typed list written as null comes back as null; otherwise it is a new ArrayList of
        // messages built by EmMessage.CREATOR.
        listMsg = in.createTypedArrayList(EmMessage.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getConversationType() {
        return conversationType;
    }

    public ChatCourseInfo getChatCourseInfo() {
        return chatCourseInfo;
    }

    public List<EmMessage> getListMsg() {
        return listMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(conversationType);
        dest.writeParcelable(chatCourseInfo, flags);
        dest.writeTypedList(listMsg);
    }

    public static final Creator<MessageSearchResult> CREATOR = new Creator<MessageSearchResult>() {
        @Override
        public MessageSearchResult createFromParcel(Parcel in) {
            return new MessageSearchResult(in);
        }

        @Override
        public MessageSearchResult[] newArray(int size) {
            return new MessageSearchResult[size];
        }
    };
}
