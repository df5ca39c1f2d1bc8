/*
 * An immutable record that ties a consumer object to the peer whose media it carries and to its
 * kind string. All three values are set once in the constructor and only read afterwards.
 */
package media.stats;

import org.mediasoup.droid.Consumer;

/**
 * One of our consumers: whose media it is and of which kind ("audio", "video" or "share").
 */
public class ConsumerInfo {
    private final String peerId;
    private final String kind;
    private final Consumer consumer;

    public ConsumerInfo(String peerId, String kind, Consumer consumer) {
        this.peerId = peerId;
        this.kind = kind;
        this.consumer = consumer;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getKind() {
        return kind;
    }

    public Consumer getConsumer() {
        return consumer;
    }
}
