/*
 * Holds what is being forwarded and moves it through a Parcel. The setters fill the three fields,
 * and writeToParcel flattens them in the order int type, attachment, picture list. The CREATOR
 * rebuilds a new object through the Parcel constructor, which must read the fields back in exactly
 * that order. A null attachment or a null picture list comes back as null.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * What is forwarded, and from where: sourceType tells the kind (45 a schedule), chatAttachment is
 * what a chat message carries for it, pictureInfoList the pictures forwarded.
 */
public class SourceData implements Parcelable {

    private int sourceType;
    private Attachment chatAttachment;
    private List<ForwardPictureInfo> pictureInfoList;

    public SourceData() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A new field must go at the same place in
     * both methods, or every later value is read from the wrong bytes.
     */
    protected SourceData(Parcel in) {
        sourceType = in.readInt();
        // The Attachment class loader lets the attachment's class be found when the parcel is
        // unpacked.
        chatAttachment = in.readParcelable(Attachment.class.getClassLoader());
        pictureInfoList = in.createTypedArrayList(ForwardPictureInfo.CREATOR);
    }

    public static final Creator<SourceData> CREATOR = new Creator<SourceData>() {
        @Override
        public SourceData createFromParcel(Parcel in) {
            return new SourceData(in);
        }

        @Override
        public SourceData[] newArray(int size) {
            return new SourceData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        // writeParcelable records the attachment's class name before its contents, and
        // readParcelable uses that name to pick the right creator.
        dest.writeParcelable(chatAttachment, flags);
        dest.writeTypedList(pictureInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    public List<ForwardPictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public void setPictureInfoList(List<ForwardPictureInfo> pictureInfoList) {
        this.pictureInfoList = pictureInfoList;
    }
}
