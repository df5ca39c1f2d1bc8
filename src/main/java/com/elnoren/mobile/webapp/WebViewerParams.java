package com.elnoren.mobile.webapp;

/**
 * What a web viewer screen opens.
 */
public class WebViewerParams {
}
