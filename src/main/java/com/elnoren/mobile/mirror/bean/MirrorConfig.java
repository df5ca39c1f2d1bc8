/*
 * A Parcelable with no state. A parcel round trip writes nothing and reads nothing, and always
 * gives back a new empty instance.
 */
package com.elnoren.mobile.mirror.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a mirror disk was entered. No caller reads a member of it yet.
 */
public class MirrorConfig implements Parcelable {

    public MirrorConfig() {
    }

    protected MirrorConfig(Parcel in) {
    }

    /**
     * Any field added must be written here and read back in the Parcel constructor in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MirrorConfig> CREATOR = new Creator<MirrorConfig>() {
        @Override
        public MirrorConfig createFromParcel(Parcel in) {
            return new MirrorConfig(in);
        }

        @Override
        public MirrorConfig[] newArray(int size) {
            return new MirrorConfig[size];
        }
    };
}
