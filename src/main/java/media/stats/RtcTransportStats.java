/*
 * Holds send (tx) and receive (rx) transport figures. Bytes, bitrates, loss rates, RTTs and delay
 * are overwritten by their setters, and the two timestamp setters divide their input by 1000
 * before storing it. The four packet counters have add methods instead of setters, so one instance
 * can sum counts from several calls. toString prints every field for logging.
 */
package media.stats;

public class RtcTransportStats {

    public int txBitrate;
    public int rxBitrate;
    public long txBytes;
    public long rxBytes;
    public long txTimestamp;
    public long rxTimestamp;
    /**
     * Packet and lost-packet totals start at 0 and only grow through the add methods; nothing here
     * resets them, so a reused instance keeps summing.
     */
    public long txPackets;
    public long rxPackets;
    public long txLostPackets;
    public long rxLostPackets;
    public int txPacketLossRate;
    public int rxPacketLossRate;
    public int txRtt;
    public int rxRtt;

    /**
     * Set only through setNetDelay; no method here derives it from the other fields.
     */
    public int netDelay;

    public int getRxBitrate() {
        return rxBitrate;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getRxTimestamp() {
        return rxTimestamp;
    }

    public int getTxBitrate() {
        return txBitrate;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public long getTxLostPackets() {
        return txLostPackets;
    }

    public int getTxPacketLossRate() {
        return txPacketLossRate;
    }

    public long getTxPackets() {
        return txPackets;
    }

    public int getTxRtt() {
        return txRtt;
    }

    public long getTxTimestamp() {
        return txTimestamp;
    }

    public long getRxPackets() {
        return rxPackets;
    }

    public long getRxLostPackets() {
        return rxLostPackets;
    }

    public int getRxRtt() {
        return rxRtt;
    }

    public int getRxPacketLossRate() {
        return rxPacketLossRate;
    }

    public int getNetDelay() {
        return netDelay;
    }

    @Override
    public String toString() {
        // The printed names carry an n prefix that the getters lack, and the timestamps are shown
        // already divided by 1000.
        return "RKCloudRTCEngineRTCStats{" +
                "nTxBytes=" + txBytes +
                ", nTxTimestamp=" + txTimestamp +
                ", nRxBytes=" + rxBytes +
                ", nRxTimestamp=" + rxTimestamp +
                ", nTxBitrate=" + txBitrate +
                ", nRxBitrate=" + rxBitrate +
                ", nTxPackets=" + txPackets +
                ", nRxPackets=" + rxPackets +
                ", nTxLostPackets=" + txLostPackets +
                ", nRxLostPackets=" + rxLostPackets +
                ", nTxPacketLossRate=" + txPacketLossRate +
                ", nRxPacketLossRate=" + rxPacketLossRate +
                ", nTxRtt=" + txRtt +
                ", nRxRtt=" + rxRtt +
                ", nNetDelay=" + netDelay +
                '}';
    }

    public void setNetDelay(int nNetDelay) {
        this.netDelay = nNetDelay;
    }

    public void setRxBitrate(int nRxBitrate) {
        this.rxBitrate = nRxBitrate;
    }

    public void setRxBytes(long nRxBytes) {
        this.rxBytes = nRxBytes;
    }

    public void setRxPacketLossRate(int nRxPacketLossRate) {
        this.rxPacketLossRate = nRxPacketLossRate;
    }

    public void setRxRtt(int nRxRtt) {
        this.rxRtt = nRxRtt;
    }

    public void setRxTimestamp(long nRxTimestamp) {
        // Stores the input divided by 1000 with integer truncation, so 2500999 becomes 2500;
        // getRxTimestamp returns that reduced value.
        this.rxTimestamp = nRxTimestamp/1000;
    }

    public void setTxBitrate(int nTxBitrate) {
        this.txBitrate = nTxBitrate;
    }

    public void setTxBytes(long nTxBytes) {
        this.txBytes = nTxBytes;
    }

    public void setTxPacketLossRate(int nTxPacketLossRate) {
        this.txPacketLossRate = nTxPacketLossRate;
    }

    public void setTxRtt(int nTxRtt) {
        this.txRtt = nTxRtt;
    }

    public void setTxTimestamp(long nTxTimestamp) {
        // Same truncating division as the receive side, so getTxTimestamp returns a thousandth of
        // what was passed.
        this.txTimestamp = nTxTimestamp/1000;
    }

    public void addTxPackets(long nTxPackets) {
        // Adds rather than replaces: calling with 100 and then 50 leaves 150.
        this.txPackets += nTxPackets;
    }

    public void addRxPackets(long nRxPackets) {
        this.rxPackets += nRxPackets;
    }

    public void addTxLostPackets(long nTxLostPackets) {
        // Accumulates like the packet counter; any negative input lowers the total.
        this.txLostPackets += nTxLostPackets;
    }

    public void addRxLostPackets(long nRxLostPackets) {
        // Accumulates across calls; receive-side lost packets are summed the same way as the send
        // side.
        this.rxLostPackets += nRxLostPackets;
    }

}
