/*
 * Renderer callbacks for one remote track that only write debug lines under the engine's log tag;
 * enterTime must be a System.currentTimeMillis reading, since durations are measured against it.
 */
package rtc.engine;

import org.webrtc.RendererCommon;

import rtc.engine.core.util.Logger2;

/**
 * Logs when a remote peer's video shows its first frame, counted from the newConsumer request, and
 * when its size changes.
 */
public class RemoteRendererEvents implements RendererCommon.RendererEvents {
    private final RtcEngine engine;
    private final long enterTime;
    private final String peerId;
    private final String producerId;
    private final String kind;

    public RemoteRendererEvents(RtcEngine engine, long enterTime, String peerId, String producerId, String kind) {
        this.engine = engine;
        this.enterTime = enterTime;
        this.peerId = peerId;
        this.producerId = producerId;
        this.kind = kind;
    }

    @Override
    public void onFirstFrameRendered() {
        // duration is in milliseconds since enterTime: an enterTime taken 450 ms before the first
        // frame logs duration: 450.
        Logger2.debug(engine.logTag, String.format("remoteRender onFirstFrameRendered--enter, peerId: %s, producerId: %s, kind: %s, duration: %d",
                peerId, producerId, kind, System.currentTimeMillis() - enterTime));
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        // Logs every change of resolution or rotation with peer id and kind, but without the
        // producer id.
        Logger2.debug(engine.logTag, String.format("remoteRender onFrameResolutionChanged--enter, peerId: %s, kind: %s, size: %dx%d, rotation: %d",
                peerId, kind, videoWidth, videoHeight, rotation));
    }
}
