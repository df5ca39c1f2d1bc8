/*
 * Stand-in for the conference SDK's ways of fitting a video into its view.
 */
package com.rkcloud.rtcengine.constants;

public enum RKCloudRTCEngineScalingType {SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED}
