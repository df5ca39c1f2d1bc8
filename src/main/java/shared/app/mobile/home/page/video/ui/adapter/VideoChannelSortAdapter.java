/*
 * Shows each VideoLabel by its name in the drag-sort rows and reports the current order as a
 * comma-joined id string.
 */
package shared.app.mobile.home.page.video.ui.adapter;

import android.content.Context;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoLabel;

import java.util.List;

import shared.app.mobile.home.page.video.drag.DragSortAdapter;

/**
 * The video categories to put in order.
 */
public class VideoChannelSortAdapter extends DragSortAdapter<VideoLabel> {

    public VideoChannelSortAdapter(Context context) {
    }

    public void setLabels(List<VideoLabel> labels) {
        setItems(labels);
    }

    public List<VideoLabel> getLabels() {
        // Returns the adapter's own list, not a copy, so it follows every drag.
        return items;
    }

    /**
     * The category ids in their new order, joined by commas.
     */
    public String getSortedIds() {
        StringBuilder ids = new StringBuilder();
        for (VideoLabel label : items) {
            // Commas go only between ids: labels with ids 3, 1 and 2 give "3,1,2".
            ids.append(ids.length() == 0 ? "" : ",").append(label.getId());
        }
        return ids.toString();
    }

    @Override
    protected String getName(VideoLabel item) {
        return item.getName();
    }
}
