/*
 * Adapts DragSortAdapter to ChannelItem by showing each channel's name, and turns the current
 * order of the inherited items into one id string.
 */
package app.common.mobile.study.home.mainpage2.microread.channel.adapter;

import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;

import java.util.List;

import shared.app.mobile.home.page.video.drag.DragSortAdapter;

/**
 * The micro-read channels to put in order.
 */
public class ChannelSortAdapter extends DragSortAdapter<ChannelItem> {

    public void setChannels(List<ChannelItem> channels) {
        setItems(channels);
    }

    public List<ChannelItem> getChannels() {
        return items;
    }

    /**
     * The channel ids in their new order, joined by commas.
     */
    public String getSortData() {
        StringBuilder ids = new StringBuilder();
        for (ChannelItem channel : items) {
            // A comma goes before every id except the first, so ids 3, 7, 9 give "3,7,9" and an
            // empty list gives "".
            ids.append(ids.length() == 0 ? "" : ",").append(channel.getId());
        }
        return ids.toString();
    }

    @Override
    protected String getName(ChannelItem item) {
        return item.getName();
    }
}
