/*
 * Holds an attachment's kind as an int plus up to three typed parts; code that reads one uses
 * attachmentType to pick the getter.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.model.AttNote;
import com.elnoren.mobile.attachment.model.AttScheduleInfo;
import com.elnoren.mobile.attachment.model.AttVideo;

/**
 * Something attached to a message, a schedule or a lesson row; attachmentType tells what kind.
 */
public class Attachment implements Parcelable {

    /**
     * Public, and also behind a getter and setter; all three reach the same int.
     */
    public int attachmentType;
    private AttVideo att_video;
    private AttNote att_note;
    private AttScheduleInfo att_schedule;

    public Attachment() {
    }

    /**
     * The parcel holds the type alone, so an object built here has no video, note or schedule
     * part.
     */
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

    /**
     * The note of a type 2 attachment.
     */
    public AttNote getAtt_note() {
        return att_note;
    }

    /**
     * The schedule of a type 45 attachment.
     */
    public AttScheduleInfo getAtt_schedule() {
        return att_schedule;
    }

    /**
     * Only the schedule part can be set from code; the video and note parts have getters only.
     */
    public void setAtt_schedule(AttScheduleInfo att_schedule) {
        this.att_schedule = att_schedule;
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
