/*
 * Stand-in for the conference SDK's camera facings.
 */
package com.rkcloud.rtcengine.constants;

public enum RKCloudRTCEngineCamera {FRONT, BACK}
