/*
 * A department, team or unit entry passed between the pickers as a Parcelable. Its fields are
 * written and read in one order, with the boolean isUnit sent as an int of 1 or 0. Only id, fid,
 * name, isUnit and usercount have setters; the other fields come from a parcel or keep their
 * defaults.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of a unit (fid), a team the user made (custom 1) or a unit itself (setUnit(true)).
 * pid is the parent department's id, "0" at the top.
 */
public class ContactsDepartmentInfo implements Parcelable {

    private String id;
    private String fid;
    private String pid;
    private String name;
    /** The name of the unit the department belongs to. */
    private String unit;
    /**
     * Set through setUnit; true marks the entry as a whole unit.
     */
    private boolean isUnit;
    private int usercount;
    private int open;
    private int custom;
    private String creatorid;
    private int noticeReceiveType;

    /**
     * Leaves every string null, every number 0 and isUnit false.
     */
    public ContactsDepartmentInfo() {
    }

    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        fid = in.readString();
        pid = in.readString();
        name = in.readString();
        unit = in.readString();
        // Any value other than 1 reads as false, which matches the 1 or 0 that writeToParcel
        // writes.
        isUnit = in.readInt() == 1;
        usercount = in.readInt();
        open = in.readInt();
        custom = in.readInt();
        creatorid = in.readString();
        noticeReceiveType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fid);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeInt(isUnit ? 1 : 0);
        dest.writeInt(usercount);
        dest.writeInt(open);
        dest.writeInt(custom);
        dest.writeString(creatorid);
        dest.writeInt(noticeReceiveType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SelPersonInfo's readTypedList uses this to rebuild its list_dept entries.
     */
    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The unit's name, not whether the entry is one; isUnit answers that.
     */
    public String getUnit() {
        return unit;
    }

    public boolean isUnit() {
        return isUnit;
    }

    /**
     * Despite its name, this sets the isUnit flag, not the unit name field.
     */
    public void setUnit(boolean unit) {
        isUnit = unit;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getOpen() {
        return open;
    }

    public int getCustom() {
        return custom;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public int getNoticeReceiveType() {
        return noticeReceiveType;
    }
}
