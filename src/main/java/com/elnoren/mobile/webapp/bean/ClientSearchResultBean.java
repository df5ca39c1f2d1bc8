/*
 * Carries one page of search results between Android components as a Parcelable: paging numbers,
 * the search words, a type code and a list of notices. writeToParcel and the Parcel constructor
 * handle the six fields in the same order. The notice list goes through NoticeInfo's own CREATOR,
 * so NoticeInfo's write and read must agree as well.
 */
package com.elnoren.mobile.webapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

public class ClientSearchResultBean implements Parcelable {
    public int lastPage;
    public int pageCount;
    public int pageSize;
    public String searchWords;
    public int type;
    /**
     * Has no initializer, so a bean from the empty constructor holds a null list until
     * setNoticeList is called.
     */
    public List<NoticeInfo> noticeList;

    public ClientSearchResultBean() {
    }

    /**
     * Reads back in writeToParcel's order. createTypedArrayList returns null when a null list was
     * written.
     */
    public ClientSearchResultBean(Parcel in) {
        lastPage = in.readInt();
        pageCount = in.readInt();
        pageSize = in.readInt();
        searchWords = in.readString();
        type = in.readInt();
        noticeList = in.createTypedArrayList(NoticeInfo.CREATOR);
    }

    public static final Creator<ClientSearchResultBean> CREATOR = new Creator<ClientSearchResultBean>() {
        @Override
        public ClientSearchResultBean createFromParcel(Parcel in) {
            return new ClientSearchResultBean(in);
        }

        @Override
        public ClientSearchResultBean[] newArray(int size) {
            return new ClientSearchResultBean[size];
        }
    };

    public int getLastPage() {
        return lastPage;
    }

    public List<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getSearchWords() {
        return searchWords;
    }

    public int getType() {
        return type;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setNoticeList(List<NoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchWords(String searchWords) {
        this.searchWords = searchWords;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(lastPage);
        dest.writeInt(pageCount);
        dest.writeInt(pageSize);
        dest.writeString(searchWords);
        dest.writeInt(type);
        dest.writeTypedList(noticeList);
    }
}
