package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.model.AttVideo;

/**
 * Something attached to a message, a schedule or a lesson row; attachmentType tells what kind.
 */
public class Attachment implements Parcelable {

    public int attachmentType;
    private AttVideo att_video;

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

    /**
     * The video of a type 29 attachment.
     */
    public AttVideo getAtt_video() {
        return att_video;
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
