package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Something attached to a message, a schedule or a lesson row; attachmentType tells what kind.
 */
public class Attachment implements Parcelable {

    public int attachmentType;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        attachmentType = in.readInt();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attachmentType);
    }
}
