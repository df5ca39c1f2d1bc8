/*
 * Carries a picked group chat between screens. Its id, name and member pictures are written to and
 * read from a parcel in that order.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group chat picked as a receiver: its IM group id, name and member pictures.
 */
public class AttChatGroup implements Parcelable {

    private String groupId;
    private String groupName;
    private ArrayList<String> listPic;

    public AttChatGroup() {
    }

    protected AttChatGroup(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        // A list written as null reads back as null; otherwise it comes back as a new list with
        // the same strings.
        listPic = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeStringList(listPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel in) {
            return new AttChatGroup(in);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Keeps the given list itself, so later changes to that list show in what this group writes to
     * a parcel.
     */
    public void setListPic(ArrayList<String> listPic) {
        this.listPic = listPic;
    }
}
