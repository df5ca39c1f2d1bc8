/*
 * Carries a conversation folder between screens. id and name can be set, while parentId is only
 * read and is filled here from a parcel.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of conversations: its id, name and the id of the folder it is in ("0": the root).
 */
public class ConversationFolder implements Parcelable {

    private String id;
    private String name;
    private String parentId;

    public ConversationFolder() {
    }

    /**
     * Reads id, name and parentId in the order writeToParcel writes them; both sides must change
     * together.
     */
    protected ConversationFolder(Parcel in) {
        id = in.readString();
        name = in.readString();
        parentId = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Has no setter, so a folder built with the empty constructor keeps a null parent id.
     */
    public String getParentId() {
        return parentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(parentId);
    }

    public static final Creator<ConversationFolder> CREATOR = new Creator<ConversationFolder>() {
        @Override
        public ConversationFolder createFromParcel(Parcel in) {
            return new ConversationFolder(in);
        }

        @Override
        public ConversationFolder[] newArray(int size) {
            return new ConversationFolder[size];
        }
    };
}
