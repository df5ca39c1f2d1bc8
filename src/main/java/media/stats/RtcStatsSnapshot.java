/*
 * A mutable summary of one stats poll: five int fields set one at a time and read back through
 * getters. All default to zero, so a field that was never set reads as zero and looks the same as
 * a measured zero. The fields are whole numbers in kbit/s, percent and ms, so the caller must
 * round or cut any fraction before setting one, for example 12.7 kbit/s.
 */
package media.stats;

/**
 * The summary of one poll of the transports: bitrates in kbit/s, packet loss in percent, delay in ms.
 */
public class RtcStatsSnapshot {
    private int txBitrate;
    private int rxBitrate;
    private int txPacketLossRate;
    private int rxPacketLossRate;
    private int netDelay;

    public int getTxBitrate() {
        return txBitrate;
    }

    public void setTxBitrate(int txBitrate) {
        this.txBitrate = txBitrate;
    }

    public int getRxBitrate() {
        return rxBitrate;
    }

    public void setRxBitrate(int rxBitrate) {
        this.rxBitrate = rxBitrate;
    }

    public int getTxPacketLossRate() {
        return txPacketLossRate;
    }

    public void setTxPacketLossRate(int txPacketLossRate) {
        this.txPacketLossRate = txPacketLossRate;
    }

    public int getRxPacketLossRate() {
        return rxPacketLossRate;
    }

    public void setRxPacketLossRate(int rxPacketLossRate) {
        this.rxPacketLossRate = rxPacketLossRate;
    }

    public int getNetDelay() {
        return netDelay;
    }

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    @Override
    public String toString() {
        // Prints the raw numbers without units, in the order the fields are declared.
        return "RtcStatsSnapshot{txBitrate=" + txBitrate + ", rxBitrate=" + rxBitrate + ", txPacketLossRate=" + txPacketLossRate
                + ", rxPacketLossRate=" + rxPacketLossRate + ", netDelay=" + netDelay + "}";
    }
}
