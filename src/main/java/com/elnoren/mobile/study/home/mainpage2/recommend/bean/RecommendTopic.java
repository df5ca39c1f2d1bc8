/*
 * Carries one recommended group topic: images, attachments, and the circle's id and name, plus
 * transient fields that app code sets afterwards.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend.bean;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * A recommended topic of a group (circle); joinState is 1 when the user is in that group, and
 * timeTag is when the topic was first shown (0: not shown or already reported).
 */
public class RecommendTopic {

    /**
     * imgs holds image URLs as strings, while imageItems holds ImageItem values that are set
     * separately.
     */
    private List<String> imgs;
    private List<Attachment> attachment;
    private String circleId;
    private String circleName;
    private String bbsid;
    /**
     * transient: skipped by Java serialization and by serializers that honour the modifier.
     */
    private transient List<ImageItem> imageItems;
    private transient Group group;
    private transient int joinState;
    private transient long timeTag;

    public List<String> getImgs() {
        return imgs;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    /**
     * MainPageMicroReadFragment stamps only RecommendNote, so that fragment never sets this for a
     * topic.
     */
    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }
}
