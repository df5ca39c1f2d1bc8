/*
 * Holds one conversation for the lists and pickers. It crosses screens either as a Parcelable,
 * field by field, or through Java serialization, which its ArrayList field allows.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation as the lists and pickers pass it on: its IM id, title, type (2: a chat group)
 * and the pictures that stand for it. Lists of them go in extras both as parcelables and, from
 * the contacts home, as a Serializable list.
 */
public class ConversationInfo implements Parcelable, Serializable {

    private String id;
    private String title;
    private int type;
    /**
     * Starts empty, and setListPic keeps it non-null; only a parcel that held a null list can make
     * it null.
     */
    private ArrayList<String> listPic = new ArrayList<>();

    public ConversationInfo() {
    }

    protected ConversationInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readInt();
        // Read in the order writeToParcel writes: id, title, type, then the pictures.
        listPic = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getListPic() {
        // Returns the held list, so changes made through it change this object.
        return listPic;
    }

    public void setListPic(List<String> listPic) {
        // Copies the given list, so later changes to the caller's list do not reach this object;
        // null gives an empty list.
        this.listPic = listPic == null ? new ArrayList<String>() : new ArrayList<>(listPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeStringList(listPic);
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
