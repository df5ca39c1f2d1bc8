/*
 * Stand-in for the conference SDK's media state constants, as the code names them.
 */
package com.rkcloud.conferenceengine.constants;

public class RKConfConstants {

    public enum RKConferenceEngineAudioState {FORZEN}

    public enum RKConferenceEngineVideoState {FORZEN}

    public enum RKConferenceEngineMediaType {VIDEO, SHARE}
}
