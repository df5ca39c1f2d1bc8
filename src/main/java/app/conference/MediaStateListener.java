/*
 * Receives media state reports per label; video reports also carry a media type, so camera video
 * and screen share can be told apart.
 */
package app.conference;

import com.rkcloud.conferenceengine.constants.RKConfConstants;

public interface MediaStateListener{
    void onAudioStateChanged(String label,RKConfConstants.RKConferenceEngineAudioState state);
    void onVideoStateChanged(String label, RKConfConstants.RKConferenceEngineMediaType type,RKConfConstants.RKConferenceEngineVideoState state);

}
