/*
 * Parcels four display strings, each set through its setter. They are written and read back in the
 * order title, tip, reply hint, head title.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts a question-and-answer topic page shows: its title, tip, reply hint and head title.
 */
public class IaskInfo implements Parcelable {

    private String titleName;
    private String tipMsg;
    private String replyPlaceholder;
    private String headTitle;

    public IaskInfo() {
    }

    /**
     * Must keep the write order. All four values are strings and nothing checks them, so swapping
     * two reads would silently put one text where another belongs.
     */
    protected IaskInfo(Parcel in) {
        titleName = in.readString();
        tipMsg = in.readString();
        replyPlaceholder = in.readString();
        headTitle = in.readString();
    }

    public static final Creator<IaskInfo> CREATOR = new Creator<IaskInfo>() {
        @Override
        public IaskInfo createFromParcel(Parcel in) {
            return new IaskInfo(in);
        }

        @Override
        public IaskInfo[] newArray(int size) {
            return new IaskInfo[size];
        }
    };

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setReplyPlaceholder(String replyPlaceholder) {
        this.replyPlaceholder = replyPlaceholder;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    @Override
    public String toString() {
        // Titles "Ask" and "Questions" give "Ask / Questions"; an unset title prints as "null".
        return titleName + " / " + headTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleName);
        dest.writeString(tipMsg);
        dest.writeString(replyPlaceholder);
        dest.writeString(headTitle);
    }
}
