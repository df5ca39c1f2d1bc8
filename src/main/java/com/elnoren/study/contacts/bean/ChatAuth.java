/*
 * Carries the permission settings for the chat entry point: eleven integer flags plus a title
 * string, all public and also reachable through getters and setters. The only constructor takes a
 * Parcel, so instances come from unparcelling through the constructor or CREATOR, and
 * writeToParcel emits the same values back. The Parcel layout is eleven ints followed by one
 * string, in an order that differs from the field declaration order. The constructor and
 * writeToParcel must therefore always change together.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ Description  im(聊天) 点击入口参数 权限
 */

public class ChatAuth implements Parcelable {

    public int chooseAll;
    public int chooseContact;
    public int chooseCourseClazz;
    public int chooseTeam;
    public int chooseCata;
    public int manageRange;
    public int multiple;
    public int chooseStruct;
    public int choosePerson;
    public String title;
    public int chooseUnit;
    public int show;

    /**
     * Reads values by position, not by name: chooseAll, chooseCata, choosePerson, chooseStruct,
     * chooseUnit, multiple, show, chooseContact, chooseCourseClazz, chooseTeam, manageRange, then
     * title. A new field needs one read here at the same position as its write in writeToParcel;
     * otherwise every later value lands in the wrong field.
     */
    public ChatAuth(Parcel in) {
        this.chooseAll = in.readInt();
        this.chooseCata = in.readInt();
        this.choosePerson = in.readInt();
        this.chooseStruct = in.readInt();
        this.chooseUnit = in.readInt();
        this.multiple = in.readInt();
        this.show = in.readInt();
        this.chooseContact = in.readInt();
        this.chooseCourseClazz = in.readInt();
        this.chooseTeam = in.readInt();
        this.manageRange = in.readInt();
        this.title = in.readString();
    }

    public int getChooseAll() {
        return chooseAll;
    }

    public int getChooseCata() {
        return chooseCata;
    }

    public int getChooseContact() {
        return chooseContact;
    }

    public int getChooseCourseClazz() {
        return chooseCourseClazz;
    }

    public int getChoosePerson() {
        return choosePerson;
    }

    public int getChooseStruct() {
        return chooseStruct;
    }

    public int getChooseTeam() {
        return chooseTeam;
    }

    public int getChooseUnit() {
        return chooseUnit;
    }

    public int getManageRange() {
        return manageRange;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public void setChooseAll(int chooseAll) {
        this.chooseAll = chooseAll;
    }

    public void setChooseCata(int chooseCata) {
        this.chooseCata = chooseCata;
    }

    public void setChooseContact(int chooseContact) {
        this.chooseContact = chooseContact;
    }

    public void setChooseCourseClazz(int chooseCourseClazz) {
        this.chooseCourseClazz = chooseCourseClazz;
    }

    public void setChoosePerson(int choosePerson) {
        this.choosePerson = choosePerson;
    }

    public void setChooseStruct(int chooseStruct) {
        this.chooseStruct = chooseStruct;
    }

    public void setChooseTeam(int chooseTeam) {
        this.chooseTeam = chooseTeam;
    }

    public void setChooseUnit(int chooseUnit) {
        this.chooseUnit = chooseUnit;
    }

    public void setManageRange(int manageRange) {
        this.manageRange = manageRange;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because the object holds only ints and a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's read order exactly. Title goes last through writeString, which
     * accepts null, and a null title reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chooseAll);
        dest.writeInt(this.chooseCata);
        dest.writeInt(this.choosePerson);
        dest.writeInt(this.chooseStruct);
        dest.writeInt(this.chooseUnit);
        dest.writeInt(this.multiple);
        dest.writeInt(this.show);
        dest.writeInt(this.chooseContact);
        dest.writeInt(this.chooseCourseClazz);
        dest.writeInt(this.chooseTeam);
        dest.writeInt(this.manageRange);
        dest.writeString(this.title);
    }

    /**
     * Used by Parcel.readParcelable and similar readers to rebuild ChatAuth. createFromParcel only
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<ChatAuth> CREATOR = new Creator<ChatAuth>() {
        @Override
        public ChatAuth createFromParcel(Parcel source) {
            return new ChatAuth(source);
        }

        @Override
        public ChatAuth[] newArray(int size) {
            return new ChatAuth[size];
        }
    };
}
