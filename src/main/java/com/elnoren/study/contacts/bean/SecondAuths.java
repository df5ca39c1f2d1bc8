/*
 * Pairs an integer fid with an AllowConfig and parcels them as one int followed by the nested
 * AllowConfig.
 */
package com.elnoren.study.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ Description  权限回传配置对象
 */

public class SecondAuths implements Parcelable {

    public int fid;
    public AllowConfig allowConfig;

    /**
     * Reads fid first, then the nested object through AllowConfig's class loader. allowConfig
     * comes back null when null was written.
     */
    public SecondAuths(Parcel in) {
        this.fid = in.readInt();
        this.allowConfig = in.readParcelable(AllowConfig.class.getClassLoader());
    }

    public AllowConfig getAllowConfig() {
        return allowConfig;
    }

    public int getFid() {
        return fid;
    }

    public void setAllowConfig(AllowConfig allowConfig) {
        this.allowConfig = allowConfig;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the AllowConfig class name before its two ints, so the reader can
     * find AllowConfig.CREATOR. The write order must match the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fid);
        dest.writeParcelable(this.allowConfig, flags);
    }

    public static final Creator<SecondAuths> CREATOR = new Creator<SecondAuths>() {
        @Override
        public SecondAuths createFromParcel(Parcel source) {
            return new SecondAuths(source);
        }

        @Override
        public SecondAuths[] newArray(int size) {
            return new SecondAuths[size];
        }
    };
}
