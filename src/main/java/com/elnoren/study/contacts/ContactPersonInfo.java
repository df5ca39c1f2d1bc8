/*
 * A contact carried between screens as a Parcelable, whose many plain fields are written and read
 * in one fixed order. equals and hashCode depend on uid alone, so entries compare by person
 * whatever their other fields say. getShowDesc picks the line shown under the name.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A person as the contacts API gives it. manager marks a member's role in a group (5: the owner,
 * 0: a member); memberType 0 is a person, other types stand for non-person entries. Two entries
 * are the same person when their uids are.
 */
public class ContactPersonInfo implements Parcelable {

    private String uid;
    private String puid;
    private String name;
    private String pic;
    private int manager;
    private int memberType;
    private String phone;
    private String email;
    private String fullpinyin;
    private String simplepinyin;
    private String description;
    private String deptDesc;
    private int type;
    private int cata;
    private long lastReadTime;

    /**
     * Leaves every string null and every number 0.
     */
    public ContactPersonInfo() {
    }

    /**
     * Strings, ints and the final long are interleaved in the same order as writeToParcel, so a
     * new field must go at the same place in both.
     */
    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        manager = in.readInt();
        memberType = in.readInt();
        phone = in.readString();
        email = in.readString();
        fullpinyin = in.readString();
        simplepinyin = in.readString();
        description = in.readString();
        deptDesc = in.readString();
        type = in.readInt();
        cata = in.readInt();
        lastReadTime = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null or empty uid equals nothing, not even itself. Otherwise only the
        // uid counts: two entries with uid "42" and different phones are equal.
        return o instanceof ContactPersonInfo && !TextUtils.isEmpty(uid) && uid.equals(((ContactPersonInfo) o).uid);
    }

    @Override
    public int hashCode() {
        // Fits equals: equal uids give equal hashes, and every entry without a uid hashes to 0.
        return uid == null ? 0 : uid.hashCode();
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

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public String getSimplepinyin() {
        return simplepinyin;
    }

    public String getDescription() {
        return description;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    /** The line shown under the name: the department, else the description. */
    public String getShowDesc() {
        // A null or empty deptDesc falls back to description, which may itself be null; for
        // example, deptDesc "" with description "Teacher" shows "Teacher".
        return TextUtils.isEmpty(deptDesc) ? description : deptDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCata() {
        return cata;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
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
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(fullpinyin);
        dest.writeString(simplepinyin);
        dest.writeString(description);
        dest.writeString(deptDesc);
        dest.writeInt(type);
        dest.writeInt(cata);
        // lastReadTime goes last, as a long, and must be read back with readLong at the same
        // place.
        dest.writeLong(lastReadTime);
    }

    /**
     * SelPersonInfo's readTypedList uses this to rebuild its list_person entries.
     */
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
