/*
 * Holds two integer permission values, structure management and internal contacts management, and
 * moves them across an Android Parcel as two ints in a fixed order. The only constructor reads
 * from a Parcel, so writeToParcel must write the values in the same order the constructor reads
 * them.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * @ Description  权限配置的内容
 */

public class AllowConfig implements Parcelable {

    /**
     * 学校架构管理权限
     */
    public int structure;
    /**
     * 内部通信录管理权限
     */
    public int contacts;

    /**
     * Reads structure first, then contacts. If structure 1 and contacts 0 were written, swapping
     * these two reads would give structure 0 and contacts 1.
     */
    public AllowConfig(Parcel in) {
        this.structure = in.readInt();
        this.contacts = in.readInt();
    }

    public int getContacts() {
        return contacts;
    }

    public int getStructure() {
        return structure;
    }

    public void setContacts(int contacts) {
        this.contacts = contacts;
    }

    public void setStructure(int structure) {
        this.structure = structure;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.structure);
        dest.writeInt(this.contacts);
    }

    public static final Creator<AllowConfig> CREATOR = new Creator<AllowConfig>() {
        @Override
        public AllowConfig createFromParcel(Parcel source) {
            return new AllowConfig(source);
        }

        @Override
        public AllowConfig[] newArray(int size) {
            return new AllowConfig[size];
        }
    };
}
