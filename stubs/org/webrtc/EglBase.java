/*
 * Stand-in for WebRTC's EGL wrapper: only the shared context type that renderers are initialised with.
 */
package org.webrtc;

public interface EglBase {

    interface Context {
    }
}
