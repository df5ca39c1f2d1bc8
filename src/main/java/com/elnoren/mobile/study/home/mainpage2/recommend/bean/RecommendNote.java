/*
 * Carries one recommended note's data, read through getters, plus transient fields that app code
 * fills in later through setters.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend.bean;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * A recommended note: its author, text, images and attachments, replies and praise, and the
 * counts of the source it came from. timeTag is when it was first shown (0: not shown or already
 * reported).
 */
public class RecommendNote {

    private String title;
    private String content;
    private String coverImg;
    private String createrName;
    private String createrPuid;
    private long updateTime;
    /**
     * imgs holds image URLs as strings, while imageItems holds ImageItem values in the form
     * MainRecommendImageLayout.setImages takes.
     */
    private List<String> imgs;
    private List<Attachment> attachment;
    private int reply_count;
    /**
     * isPraise is an int, not a boolean, and getIsPraise returns it as is.
     */
    private int isPraise;
    private int praiseCount;
    /**
     * The transient fields below are skipped by Java serialization and by serializers that honour
     * the modifier, so they hold only what app code sets.
     */
    private transient List<ImageItem> imageItems;
    private transient boolean follow;
    /**
     * MainPageMicroReadFragment compares this with zero on each bind and stamps it with
     * System.currentTimeMillis the first time.
     */
    private transient long timeTag;
    private transient int wCardNumber;
    private transient int wContributorNumber;
    private transient int zCardNumber;
    private transient int zContributorNumber;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public long getTimeTag() {
        return timeTag;
    }

    /**
     * Setting 0 makes the next bind in MainPageMicroReadFragment stamp and queue the note again;
     * any nonzero value stops that.
     */
    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public int getwCardNumber() {
        return wCardNumber;
    }

    public void setwCardNumber(int wCardNumber) {
        this.wCardNumber = wCardNumber;
    }

    public int getwContributorNumber() {
        return wContributorNumber;
    }

    public void setwContributorNumber(int wContributorNumber) {
        this.wContributorNumber = wContributorNumber;
    }

    public int getzCardNumber() {
        return zCardNumber;
    }

    public void setzCardNumber(int zCardNumber) {
        this.zCardNumber = zCardNumber;
    }

    public int getzContributorNumber() {
        return zContributorNumber;
    }

    public void setzContributorNumber(int zContributorNumber) {
        this.zContributorNumber = zContributorNumber;
    }
}
