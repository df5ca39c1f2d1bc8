package com.elnoren.mobile.chat.ui.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A Parcelable record for one search result row, holding the row's display text, header image
 * data, source, timestamp and pin flag, plus int codes for its click action and header kind. The
 * enum setters reduce ChatSearchModelActionType and ChatSearchModelHeaderType to their int codes,
 * so only ints are stored and parcelled. writeToParcel and the Parcel constructor must list the
 * same ten fields in the same order, and CREATOR connects that constructor to the platform.
 */
public class ChatSearchBean implements Parcelable {

    public static final String SOURCE_NAME_MESSAGE = "消息";
    public static final String SOURCE_NAME_CONTACT = "单位通讯录";

    public int actionType;     //点击动作 0（跳聊天） 1（跳群眼）2（跳个人资料）
    public int headerType;     //头像类型 0（展示UurL） 1班级图标 2班级空间图标
    public String ID;
    public String title;       //搜索模块标题
    public String content;     //搜索内容
    public String headerUrl;

    //群聊等二级搜索的地址名称
    public String sourceName;
    //群聊等二级搜索的地址id
    public String sourceId;
    //消息最后时间
    public long timestamp;

    // 是否为置顶
    public boolean isTop;

    public String getContent() {
        return content;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getId() {
        return ID;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Stores only the enum's int code, e.g. CHAT_SEARCH_MODEL_TYPE_USER becomes 2. A null argument
     * throws NullPointerException.
     */
    public void setActionType(ChatSearchModelActionType actionType) {
        this.actionType = actionType.getType();
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the int code, e.g. CHAT_SEARCH_MODEL_HEADER_TYPE_CLASS_SPACE becomes 2. The public
     * field can still be assigned any int directly.
     */
    public void setHeaderType(ChatSearchModelHeaderType headerType) {
        this.headerType = headerType.getType();
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setId(String id) {
        this.ID = id;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@android.support.annotation.NonNull Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads in exactly this
        // sequence. A field added or moved in only one of the two places shifts every later read
        // onto the wrong bytes.
        dest.writeInt(this.actionType);
        dest.writeInt(this.headerType);
        dest.writeString(this.ID);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.headerUrl);
        dest.writeString(this.sourceName);
        dest.writeString(this.sourceId);
        dest.writeLong(this.timestamp);
        // isTop travels as one byte: true is written as 1, false as 0.
        dest.writeByte((byte) (this.isTop ? 1 : 0));
    }

    /**
     * Leaves the ints and timestamp at 0, the strings null and isTop false, to be filled through
     * the setters.
     */
    public ChatSearchBean() {
    }

    /**
     * Mirrors writeToParcel field for field. readByte != 0 turns a stored 1 back into true and 0
     * into false.
     */
    public ChatSearchBean(Parcel in) {
        this.actionType = in.readInt();
        this.headerType = in.readInt();
        this.ID = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.headerUrl = in.readString();
        this.sourceName = in.readString();
        this.sourceId = in.readString();
        this.timestamp = in.readLong();
        this.isTop = in.readByte() != 0;
    }

    /**
     * The platform looks up this static CREATOR to rebuild instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<ChatSearchBean> CREATOR = new Parcelable.Creator<ChatSearchBean>() {
        @Override
        public ChatSearchBean createFromParcel(Parcel source) {
            return new ChatSearchBean(source);
        }

        @Override
        public ChatSearchBean[] newArray(int size) {
            return new ChatSearchBean[size];
        }
    };
}
