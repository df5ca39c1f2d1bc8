/*
 * Stand-in for WebRTC's SurfaceView renderer: a plain SurfaceView that a video track can take as its
 * sink. It keeps its EGL context, events and scaling type; with no frames here it draws nothing.
 */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private EglBase.Context eglContext;
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * Only stores both; WebRTC's renderer starts its EGL render thread here.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        eglContext = sharedContext;
        events = rendererEvents;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void release() {
        eglContext = null;
        events = null;
    }
}
