/*
 * Topic travels through a Parcel as a single JSON string. writeToParcel turns the whole object,
 * including the nested TopicBody and the attachments, into JSON with Gson, and the CREATOR parses
 * that string back into a new Topic. Gson maps fields by their names, so the field names here are
 * the parcel format; renaming one drops its value on the next unparcel. Most fields have only
 * setters, so a Topic is read back mainly through the id, uuid, title, content and topicBody
 * getters.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;

import java.util.List;

/**
 * A topic of a group, carried between screens as its JSON (with the body it was made from).
 */
public class Topic implements Parcelable {

    private long id;
    private String uuid;
    private String title;
    private String content;
    private List<String> content_imgs;
    private int choice;
    private String createrId;
    private String createrName;
    private String createrFacility;
    private long create_time;
    private int isPraise;
    private String photo;
    private int praise_count;
    private int reply_count;
    private int top;
    private int isRepost;
    private int type;
    private List<Attachment> attachment;
    /**
     * Included in the JSON, so the body the topic was made from travels with it.
     */
    private TopicBody topicBody;

    /**
     * There is no Parcel constructor, so this CREATOR alone decides how a Topic is rebuilt and
     * must stay in step with writeToParcel.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            // Gson builds the object without any Parcel constructor. A field missing from the JSON
            // keeps its Java default, such as 0 for the ints and null for the lists.
            return new Gson().fromJson(in.readString(), Topic.class);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_imgs(List<String> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public TopicBody getTopicBody() {
        return topicBody;
    }

    public void setTopicBody(TopicBody topicBody) {
        this.topicBody = topicBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one string holding every non-static, non-transient field, so a newly added field
        // joins the parcel without any change here.
        dest.writeString(new Gson().toJson(this));
    }
}
