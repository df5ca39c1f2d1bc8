/*
 * Extends the audio sample with frame counters, frame size, frame rate and quantizer fields. All
 * are plain values set by the caller and are zero until set. Because it inherits bytes, packets,
 * bitrate, lossRate and state, code written for RtcAudioStats can take a video sample too. Nothing
 * is derived here.
 */
package media.stats;

/**
 * One sample of a video stream: the audio sample's measures, with frames and quantizer.
 */
public class RtcVideoStats extends RtcAudioStats {
    private long qpSum;
    private int framesDecoded;
    private int framesEncoded;
    private int framesSent;
    private int framesReceived;
    private int frameWidth;
    private int frameHeight;
    private int qp;
    private int frameRate;
    /**
     * Stored exactly as given; it is not worked out here from qpSum and the frame counts.
     */
    private int averageQp;

    public long getQpSum() {
        return qpSum;
    }

    public void setQpSum(long qpSum) {
        this.qpSum = qpSum;
    }

    public int getFramesDecoded() {
        return framesDecoded;
    }

    public void setFramesDecoded(int framesDecoded) {
        this.framesDecoded = framesDecoded;
    }

    public int getFramesEncoded() {
        return framesEncoded;
    }

    public void setFramesEncoded(int framesEncoded) {
        this.framesEncoded = framesEncoded;
    }

    public int getFramesSent() {
        return framesSent;
    }

    public void setFramesSent(int framesSent) {
        this.framesSent = framesSent;
    }

    /**
     * framesReceived, frameWidth, frameHeight and averageQp have setters only, so they are visible
     * only through toString.
     */
    public void setFramesReceived(int framesReceived) {
        this.framesReceived = framesReceived;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getQp() {
        return qp;
    }

    public void setQp(int qp) {
        this.qp = qp;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setAverageQp(int averageQp) {
        this.averageQp = averageQp;
    }

    @Override
    public String toString() {
        // Wraps the parent's whole string, braces included, then appends the video fields, so the
        // output nests one record inside another.
        return "RKCloudRTCEngineVideoStats{" + super.toString() + ", qpSum=" + qpSum + ", framesDecoded=" + framesDecoded
                + ", framesEncoded=" + framesEncoded + ", framesSent=" + framesSent + ", framesReceived=" + framesReceived
                + ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight + ", qp=" + qp + ", frameRate=" + frameRate
                + ", averageQp=" + averageQp + "}";
    }
}
