/*
 * A named group with an int id, passed between screens as a Parcelable; the parcel holds the id
 * and then the name, and they are read back in that order.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's own groups of persons (colleagues, family, ...).
 */
public class PersonGroup implements Parcelable {

    /**
     * An int, unlike the string ids of the other contact types.
     */
    private int id;
    private String name;

    public PersonGroup() {
    }

    protected PersonGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds groups from a parcel through this field.
     */
    public static final Creator<PersonGroup> CREATOR = new Creator<PersonGroup>() {
        @Override
        public PersonGroup createFromParcel(Parcel in) {
            return new PersonGroup(in);
        }

        @Override
        public PersonGroup[] newArray(int size) {
            return new PersonGroup[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
