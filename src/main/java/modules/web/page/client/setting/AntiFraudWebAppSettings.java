/*
 * Sets a fixed group of WebSettings flags whenever apply is called with a web view's settings:
 * scripts and DOM storage on, zoom off.
 */
package modules.web.page.client.setting;

import android.webkit.WebSettings;

import com.fanzhou.ui.WebClient;

/**
 * The anti-fraud notice page runs scripts and keeps its own storage; it is read, not zoomed.
 */
public class AntiFraudWebAppSettings implements WebClient.WebAppSettings {

    @Override
    public void apply(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
    }
}
