/*
 * Carries the permission settings for the start-group-chat entry point: eleven integer flags plus
 * a title. The values move as a Parcel of eleven ints and one string, read by the constructor and
 * written by writeToParcel in the same sequence. The getters and setters only wrap the public
 * fields, so code can read or change a value either way. Its layout matches ChatAuth and
 * CourseAuth field for field, but it is parcelled independently of them.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ Description  发起群聊 点击入口对应参数权限
 */

public class GroupAuth implements Parcelable {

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
     * Positional read: the eleven ints arrive as chooseAll, chooseCata, choosePerson,
     * chooseStruct, chooseUnit, multiple, show, chooseContact, chooseCourseClazz, chooseTeam,
     * manageRange, and title comes last as a string. Title is null if null was written.
     */
    public GroupAuth(Parcel in) {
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
     * Returns 0 because no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the exact sequence the constructor reads. If one int were dropped here, the
     * constructor would misread manageRange and title. If one were added, every value after it
     * would shift by one slot.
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
     * Used by readParcelable and other Parcel readers to recreate GroupAuth. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of the given size
     * filled with nulls.
     */
    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel source) {
            return new GroupAuth(source);
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };


}
