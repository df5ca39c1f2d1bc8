/*
 * Value object for one recommend image, where the factory used decides whether it also carries a
 * video attachment.
 */
package com.elnoren.mobile.study.home.mainpage2.recommend.bean;

import com.elnoren.mobile.attachment.Attachment;

/**
 * An image of a recommend entry: a plain image, or a video's cover with its attachment.
 */
public class ImageItem {

    private final String url;
    private final Attachment video;

    /**
     * Private, so items come only from the two factories.
     */
    private ImageItem(String url, Attachment video) {
        this.url = url;
        this.video = video;
    }

    public static ImageItem newImage(String url) {
        return new ImageItem(url, null);
    }

    public static ImageItem newVideo(String coverUrl, Attachment video) {
        return new ImageItem(coverUrl, video);
    }

    public String getUrl() {
        return url;
    }

    /**
     * An item made by newVideo with a null attachment is not a video.
     */
    public boolean isVideo() {
        return video != null;
    }
}
