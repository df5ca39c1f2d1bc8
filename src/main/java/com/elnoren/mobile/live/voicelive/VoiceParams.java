/*
 * The parcel holds an int flag and then the iclassuid string only when the flag is 1. For example,
 * with no FunConfigs just a 0 is written, and reading gives back a null funConfigs.
 */
package com.elnoren.mobile.live.voicelive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the voice-live screen records for: the classroom's settings (its iclassuid), when it was
 * opened from one.
 */
public class VoiceParams implements Parcelable {

    private FunConfigs funConfigs;

    public FunConfigs getFunConfigs() {
        return funConfigs;
    }

    public static class FunConfigs {

        private String iclassuid;

        public String getIclassuid() {
            return iclassuid;
        }
    }

    public VoiceParams() {
    }

    protected VoiceParams(Parcel in) {
        // Reads must follow the exact order of writeToParcel, or the string would be read from the
        // wrong place.
        if (in.readInt() == 1) {
            funConfigs = new FunConfigs();
            funConfigs.iclassuid = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag comes first so the reader knows whether a string follows.
        dest.writeInt(funConfigs != null ? 1 : 0);
        if (funConfigs != null) {
            dest.writeString(funConfigs.iclassuid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceParams> CREATOR = new Creator<VoiceParams>() {
        @Override
        public VoiceParams createFromParcel(Parcel in) {
            return new VoiceParams(in);
        }

        @Override
        public VoiceParams[] newArray(int size) {
            return new VoiceParams[size];
        }
    };
}
