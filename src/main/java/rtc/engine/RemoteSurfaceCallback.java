/*
 * Ties a remote video track's sink to the life of its SurfaceView's surface, so the renderer gets
 * frames only between surfaceCreated and surfaceDestroyed, each step logged with peer id and kind.
 */
package rtc.engine;

import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import rtc.engine.core.util.Logger2;

/**
 * Attaches a remote peer's video track to its renderer while the renderer's surface exists, as the
 * local preview does.
 */
public class RemoteSurfaceCallback implements SurfaceHolder.Callback {
    private final RtcEngine engine;
    private final String peerId;
    private final String kind;
    private final VideoTrack track;
    private final SurfaceViewRenderer renderer;

    public RemoteSurfaceCallback(RtcEngine engine, String peerId, String kind, VideoTrack track, SurfaceViewRenderer renderer) {
        this.engine = engine;
        this.peerId = peerId;
        this.kind = kind;
        this.track = track;
        this.renderer = renderer;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        Logger2.debug(engine.logTag, String.format("remoteRenderSurfaceView--surfaceCreated--enter, peerId: %s, type: %s", peerId, kind));
        // Frames start flowing into the renderer from here; a surface created again after a
        // destroy adds the sink again.
        track.addSink(renderer);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        Logger2.debug(engine.logTag, String.format("remoteRenderSurfaceView--surfaceDestroyed--enter, peerId: %s, type: %s", peerId, kind));
        // Removing the sink stops frames reaching the renderer once its surface is gone, until a
        // new surface is created.
        track.removeSink(renderer);
    }
}
