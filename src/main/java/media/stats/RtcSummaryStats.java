/*
 * Plain holder for four session-wide figures: average bitrate, average delay, and up and down
 * packet loss rates. It is written and read through bean-style accessors and printed by toString,
 * and computes nothing itself.
 */
package media.stats;

public class RtcSummaryStats {
    public static final String DESCRIPTOR = "RKCloudRTCEngineStats";
    public int averageBitrate;
    public int averageDelay;
    public int downPacketLossRate;
    public int upPacketLossRate;

    public int getAverageBitrate() {
        return averageBitrate;
    }

    public int getAverageDelay() {
        return averageDelay;
    }

    public int getDownPacketLossRate() {
        return downPacketLossRate;
    }

    public int getUpPacketLossRate() {
        return upPacketLossRate;
    }

    /**
     * Prints the fields in the order bitrate, up loss, down loss, delay, which differs from
     * declaration order, after the DESCRIPTOR prefix: for example {averageBitrate=800,
     * upPacketLossRate=2, downPacketLossRate=1, averageDelay=40}.
     */
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append(DESCRIPTOR).append("{")
                .append("averageBitrate=").append(averageBitrate)
                .append(", upPacketLossRate=").append(upPacketLossRate)
                .append(", downPacketLossRate=").append(downPacketLossRate)
                .append(", averageDelay=").append(averageDelay)
                .append("}");
        return builder.toString();
    }

    public void setAverageBitrate(int nAverageBitrate) {
        averageBitrate = nAverageBitrate;
    }

    public void setAverageDelay(int nAverageDelay) {
        averageDelay = nAverageDelay;
    }

    public void setDownPacketLossRate(int nDownPacketLossRate) {
        downPacketLossRate = nDownPacketLossRate;
    }

    public void setUpPacketLossRate(int nUpPacketLossRate) {
        upPacketLossRate = nUpPacketLossRate;
    }
}
