/*
 * Carries the settings a web viewer screen is opened with, as one Serializable object put into an
 * intent extra under EXTRA or into a fragment's arguments. The fragment tests each flag it reads
 * against 1, so 0 or any other value leaves that behaviour off.
 */
package com.elnoren.mobile.webapp;

import java.io.Serializable;

/**
 * What a web viewer screen opens: the page, its title, and how the screen's keys and rotation
 * serve it (1 = on).
 */
public class WebViewerParams implements Serializable {

    /** The intent extra that carries it. */
    public static final String EXTRA = "webViewerParams";

    /**
     * The page the WebView loads once, when the fragment's view is created.
     */
    public String url;
    /**
     * When null or empty, the title bar takes the page's own title once it has loaded.
     */
    public String title;
    /** 1: the screen shows its own title bar above the page. */
    public int useClientTool;
    /** 1: back on the first page asks for a second press, then leaves the app. */
    public int systemBtnCanBack;
    /** 1: the volume keys go to the page. */
    public int volumeEnable;
    /** 1: the screen turns with the device. */
    public int autoRotateFlag;
    /** 1: an ad may show when the user leaves the page, at most once each adInterval ms. */
    public int adEnable;
    /**
     * Has no getter: the fragment reads it and adEnable directly, and gives 0 when it has no
     * params yet.
     */
    public long adInterval;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public int getSystemBtnCanBack() {
        return systemBtnCanBack;
    }

    public int getVolumeEnable() {
        return volumeEnable;
    }

    public int getAutoRotateFlag() {
        return autoRotateFlag;
    }
}
