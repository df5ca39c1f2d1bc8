package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person as the contacts API gives it. manager marks a member's role in a group (5: the owner,
 * 0: a member); memberType 0 is a person, other types stand for non-person entries.
 */
public class ContactPersonInfo implements Parcelable {

    private String uid;
    private String puid;
    private String name;
    private String pic;
    private int manager;
    private int memberType;

    public ContactPersonInfo() {
    }

    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        manager = in.readInt();
        memberType = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    /** The name to show for the person. */
    public String getShowName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getMemberType() {
        return memberType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(manager);
        dest.writeInt(memberType);
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            return new ContactPersonInfo(in);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };
}
