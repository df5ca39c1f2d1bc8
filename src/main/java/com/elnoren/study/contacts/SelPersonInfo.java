package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.model.AttChatGroup;

import java.util.ArrayList;

/**
 * The receivers picked so far, by kind: persons, departments, group chats and common receivers.
 * It travels between the pickers in their intents.
 */
public class SelPersonInfo implements Parcelable {

    public ArrayList<ContactPersonInfo> list_person = new ArrayList<>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<>();
    public ArrayList<CommonReceiver> list_common = new ArrayList<>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        in.readTypedList(list_person, ContactPersonInfo.CREATOR);
        in.readTypedList(list_dept, ContactsDepartmentInfo.CREATOR);
        in.readTypedList(list_chat_group, AttChatGroup.CREATOR);
        in.readTypedList(list_common, CommonReceiver.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list_person);
        dest.writeTypedList(list_dept);
        dest.writeTypedList(list_chat_group);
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

    /** A copy of the picked persons, for a picker to start from. */
    public ArrayList<ContactPersonInfo> getPersonList(int... types) {
        return new ArrayList<>(list_person);
    }

    /** A copy of the picked departments, for a picker to start from. */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean all) {
        return new ArrayList<>(list_dept);
    }
}
