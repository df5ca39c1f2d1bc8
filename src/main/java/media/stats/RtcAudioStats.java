/*
 * A mutable holder, filled field by field, for one audio sample. Every field defaults to zero,
 * false or null, except state, which starts empty. Raw counters come from the stats report. The
 * derived bitrate, lossRate and state are set by whoever computes them, and nothing here computes
 * or checks them. RtcVideoStats extends this class, so these fields double as a video sample's
 * common measures.
 */
package media.stats;

/**
 * One sample of an audio stream: the counters read from its stats, and the bitrate, loss rate and
 * state worked out from them.
 */
public class RtcAudioStats {
    private long bytes;
    private long packets;
    private long timestamp;
    private long jitter;
    private long packetsLost;
    private int channels;
    private int clockRate;
    private String mimeType;
    private int rtt;
    private long bitrate;
    private long lossRate;
    private boolean writable;
    /**
     * Starts as an empty string rather than null, so getState returns null only after
     * setState(null).
     */
    private String state = "";

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    /**
     * The getter's name differs from the field and setter (packets / setPackets); rename with
     * care, since callers may use either one.
     */
    public long getPacketCount() {
        return packets;
    }

    public void setPackets(long packets) {
        this.packets = packets;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getJitter() {
        return jitter;
    }

    public void setJitter(long jitter) {
        this.jitter = jitter;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(long packetsLost) {
        this.packetsLost = packetsLost;
    }

    /**
     * channels, clockRate, mimeType and bitrate have setters but no getters here, so they are
     * visible only through toString.
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setClockRate(int clockRate) {
        this.clockRate = clockRate;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public long getLossRate() {
        return lossRate;
    }

    public void setLossRate(long lossRate) {
        this.lossRate = lossRate;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The printed label is a fixed name that differs from the class name, so log searches must
        // use that label. RtcVideoStats embeds this whole string in its own.
        return "RKCloudRTCEngineAudioStats{bytes=" + bytes + ", packets=" + packets + ", timestamp=" + timestamp
                + ", jitter=" + jitter + ", packetsLost=" + packetsLost + ", channels=" + channels + ", clockRate=" + clockRate
                + ", mimeType=" + mimeType + ", rtt=" + rtt + ", bitrate=" + bitrate + ", lossRate=" + lossRate
                + ", writable=" + writable + ", state=" + state + "}";
    }
}
