/*
 * Collects picked receivers in six public lists, one per kind, each starting empty. The addItem
 * overloads choose the list by the argument's type, and a picker's result can replace the person
 * or department list whole. The object crosses screens as a Parcelable: each list is written as a
 * typed list and read back in the same order with its type's CREATOR.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * The receivers picked so far, by kind: groups, persons, departments, group chats, classes and
 * common receivers. It travels between the pickers in their intents.
 */
public class SelPersonInfo implements Parcelable {

    /**
     * Public and mutable, so callers can change the lists directly; no path here checks for
     * duplicates.
     */
    public ArrayList<Group> list_group = new ArrayList<>();
    public ArrayList<ContactPersonInfo> list_person = new ArrayList<>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<>();
    public ArrayList<Clazz> list_clazz = new ArrayList<>();
    public ArrayList<CommonReceiver> list_common = new ArrayList<>();

    public SelPersonInfo() {
    }

    /**
     * readTypedList fills the lists already made by the field initializers. The order must match
     * writeToParcel, or a list would be read with the wrong CREATOR.
     */
    protected SelPersonInfo(Parcel in) {
        in.readTypedList(list_group, Group.CREATOR);
        in.readTypedList(list_person, ContactPersonInfo.CREATOR);
        in.readTypedList(list_dept, ContactsDepartmentInfo.CREATOR);
        in.readTypedList(list_chat_group, AttChatGroup.CREATOR);
        in.readTypedList(list_clazz, Clazz.CREATOR);
        in.readTypedList(list_common, CommonReceiver.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list_group);
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_dept);
        dest.writeTypedList(list_chat_group);
        dest.writeTypedList(list_clazz);
        dest.writeTypedList(list_common);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelPersonInfo> CREATOR = new Creator<SelPersonInfo>() {
        @Override
        public SelPersonInfo createFromParcel(Parcel in) {
            return new SelPersonInfo(in);
        }

        @Override
        public SelPersonInfo[] newArray(int size) {
            return new SelPersonInfo[size];
        }
    };

    /**
     * No null or duplicate check: adding the same group twice lists it twice.
     */
    public void addItem(Group group) {
        list_group.add(group);
    }

    public void addItem(ContactPersonInfo person) {
        list_person.add(person);
    }

    public void addItem(ContactsDepartmentInfo dept) {
        list_dept.add(dept);
    }

    public void addItem(AttChatGroup chatGroup) {
        list_chat_group.add(chatGroup);
    }

    public void addItem(Clazz clazz) {
        list_clazz.add(clazz);
    }

    public void addItem(CommonReceiver receiver) {
        list_common.add(receiver);
    }

    /** A copy of the picked persons, for a picker to start from. */
    public ArrayList<ContactPersonInfo> getPersonList(int... types) {
        // Returns a new list over the same entries: changing the list leaves list_person alone,
        // but the entries themselves are shared. Every picked person is returned, whatever types
        // holds.
        return new ArrayList<>(list_person);
    }

    /** The persons a picker handed back become the picked persons. */
    public void setPersonList(ArrayList<ContactPersonInfo> persons, int type) {
        // Replaces rather than merges, so picked persons missing from the new list are dropped.
        // Because a copy is taken, later changes to persons do not show here; a null list throws.
        list_person = new ArrayList<>(persons);
    }

    /** A copy of the picked departments, for a picker to start from. */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean all) {
        // Returns a new list over all the picked departments, whatever all is.
        return new ArrayList<>(list_dept);
    }

    /** The departments a picker handed back become the picked departments. */
    public void setDepartmentInfoList(ArrayList<ContactsDepartmentInfo> depts, boolean all) {
        // Replaces the departments with a copy of depts, so later changes to depts do not show
        // here; a null list throws.
        list_dept = new ArrayList<>(depts);
    }
}
