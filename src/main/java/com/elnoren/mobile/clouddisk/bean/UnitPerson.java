/*
 * Carries a unit member and the keys of their rights across components as a Parcelable.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A person of a unit and the keys of the rights they hold on a unit cloud-disk folder.
 */
public class UnitPerson implements Parcelable {

    private String puid;
    private String name;
    /**
     * Starts as an empty list, so a person built with the no-argument constructor has a list
     * rather than null until setAuths or the Parcel constructor replaces it.
     */
    private List<String> auths = new ArrayList<>();

    public UnitPerson() {
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public List<String> getAuths() {
        return auths;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller and this person share the same list
     * from then on.
     */
    public void setAuths(List<String> auths) {
        this.auths = auths;
    }

    /**
     * Reads in the order writeToParcel writes: puid, name, then the auth list.
     */
    protected UnitPerson(Parcel in) {
        puid = in.readString();
        name = in.readString();
        auths = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeStringList(auths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnitPerson> CREATOR = new Creator<UnitPerson>() {
        @Override
        public UnitPerson createFromParcel(Parcel in) {
            return new UnitPerson(in);
        }

        @Override
        public UnitPerson[] newArray(int size) {
            return new UnitPerson[size];
        }
    };
}
