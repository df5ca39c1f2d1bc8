/*
 * An event object carrying the category list it was given; the list is kept by reference, not
 * copied.
 */
package shared.app.mobile.home.page.video.ui;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoLabel;

import java.util.List;

/**
 * The video categories in their new order, posted once the order is saved.
 */
public class VideoChannelSortEvent {

    public final List<VideoLabel> labels;

    public VideoChannelSortEvent(List<VideoLabel> labels) {
        this.labels = labels;
    }
}
