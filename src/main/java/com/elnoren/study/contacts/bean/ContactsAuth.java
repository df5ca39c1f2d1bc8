/*
 * Carries the permission settings for the contacts entry point: the same eleven integer flags and
 * title as the chat, course and group variants, plus a showAllDept flag and a list of SecondAuths
 * entries. The only constructor takes a Parcel, and writeToParcel writes the values back in the
 * matching order. Each SecondAuths in the list is flattened by its own writeToParcel, so the
 * nested AllowConfig values travel inside this object's Parcel.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContactsAuth implements Parcelable {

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
     * Per-fid permission entries. The list is null after unparcelling if a null list was written.
     */
    public List<SecondAuths> secondAuths;
    public int showAllDept;

    public int getShowAllDept() {
        return showAllDept;
    }

    public void setShowAllDept(int showAllDept) {
        this.showAllDept = showAllDept;
    }

    /**
     * Reads by position: eleven ints, then the SecondAuths list, then showAllDept, then title,
     * step for step as writeToParcel writes them. createTypedArrayList reads the element count
     * first and rebuilds each entry through SecondAuths.CREATOR, so an empty list stays empty and
     * a null list comes back as null.
     */
    public ContactsAuth(Parcel in) {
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
        this.secondAuths = in.createTypedArrayList(SecondAuths.CREATOR);
        this.showAllDept = in.readInt();
        this.title = in.readString();
    }

    /**
     * Returns the stored list itself, so changes made through the returned list also change this
     * object.
     */
    public List<SecondAuths> getSecondAuths() {
        return secondAuths;
    }

    public void setSecondAuths(List<SecondAuths> secondAuths) {
        this.secondAuths = secondAuths;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven ints, the typed list, showAllDept and title. writeTypedList writes a count and
     * then each entry without its class name, which is why the reader has to name
     * SecondAuths.CREATOR explicitly. With two entries, it writes the count 2 and then both
     * records.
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
        dest.writeTypedList(this.secondAuths);
        dest.writeInt(this.showAllDept);
        dest.writeString(this.title);
    }

    /**
     * Rebuilds ContactsAuth for readParcelable and similar readers. newArray only allocates an
     * array of the requested size.
     */
    public static final Creator<ContactsAuth> CREATOR = new Creator<ContactsAuth>() {
        @Override
        public ContactsAuth createFromParcel(Parcel source) {
            return new ContactsAuth(source);
        }

        @Override
        public ContactsAuth[] newArray(int size) {
            return new ContactsAuth[size];
        }
    };
}
