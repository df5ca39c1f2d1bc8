/*
 * Stand-in for the conference SDK's capture resolutions: the one the code names.
 */
package com.rkcloud.rtcengine.constants;

public enum RKCloudRTCEngineResolution {R240P}
