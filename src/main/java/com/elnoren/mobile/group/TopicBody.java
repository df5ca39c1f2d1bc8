/*
 * Gson fills this class by matching JSON keys to the field names, so names such as text_content
 * and img_data must keep the exact spelling of the keys. Its fields parallel Topic's, with
 * text_content and img_data where Topic has content and content_imgs; a Topic keeps one of these
 * in its topicBody. Apart from setId there are only getters, so the id is the one value this class
 * lets other code change.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * A topic as a page gives it (its JSON, read by Gson).
 */
public class TopicBody {

    private long id;
    private String title;
    private String text_content;
    private List<String> img_data;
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
    /**
     * Attachments are read by Gson field by field as well, not through any Parcel path.
     */
    private List<Attachment> attachment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getText_content() {
        return text_content;
    }

    public List<String> getImg_data() {
        return img_data;
    }

    public int getChoice() {
        return choice;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getTop() {
        return top;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public int getType() {
        return type;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }
}
