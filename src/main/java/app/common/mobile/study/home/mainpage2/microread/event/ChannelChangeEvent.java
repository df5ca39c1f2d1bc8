/*
 * Holds the list reference it is given as a final field; the list is not copied, so its contents
 * can still change.
 */
package app.common.mobile.study.home.mainpage2.microread.event;

import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;

import java.util.List;

/**
 * The micro-read channels in their new order, posted once the order is saved.
 */
public class ChannelChangeEvent {

    public final List<ChannelItem> channels;

    public ChannelChangeEvent(List<ChannelItem> channels) {
        this.channels = channels;
    }
}
