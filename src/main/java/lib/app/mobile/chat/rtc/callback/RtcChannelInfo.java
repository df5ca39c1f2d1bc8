/*
 * Holds a channel name and its peers, set once in the constructor; getPeers returns the stored
 * array itself.
 */
package lib.app.mobile.chat.rtc.callback;

/**
 * An RTC call's channel and the peers in it.
 */
public class RtcChannelInfo {

    private final String channelName;
    private final String[] peers;

    public RtcChannelInfo(String channelName, String[] peers) {
        this.channelName = channelName;
        this.peers = peers;
    }

    public String getChannelName() {
        return channelName;
    }

    public String[] getPeers() {
        return peers;
    }
}
