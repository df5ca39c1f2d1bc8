/*
 * Holds a single receiver id that travels as a Parcelable. Having no other constructor, it can
 * only be built from a parcel, and writeToParcel and the parcel constructor carry just that id.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver the user keeps at hand (a unit, a department or a list of persons), by its id.
 */
public class CommonReceiver implements Parcelable {

    private String id;

    protected CommonReceiver(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SelPersonInfo's readTypedList uses this to rebuild its list_common entries.
     */
    public static final Creator<CommonReceiver> CREATOR = new Creator<CommonReceiver>() {
        @Override
        public CommonReceiver createFromParcel(Parcel in) {
            return new CommonReceiver(in);
        }

        @Override
        public CommonReceiver[] newArray(int size) {
            return new CommonReceiver[size];
        }
    };

    public String getId() {
        return id;
    }
}
