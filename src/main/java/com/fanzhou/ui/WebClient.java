package com.fanzhou.ui;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view with its page's settings, clients and download handling, attached by
 * with(webView)...create().
 */
public class WebClient {

    /**
     * The settings a page needs.
     */
    public interface WebAppSettings {
        void apply(WebSettings settings);
    }

    public final WebView webView;

    private WebClient(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(WebView webView) {
        return new Builder(webView);
    }

    public static class Builder {
        private final WebView webView;
        private WebAppSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private DownloadListener downloadListener;

        Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder setWebAppSettings(WebAppSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public Builder setWebDownloadListener(DownloadListener listener) {
            this.downloadListener = listener;
            return this;
        }

        public WebClient create() {
            if (settings != null) {
                settings.apply(webView.getSettings());
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            if (downloadListener != null) {
                webView.setDownloadListener(downloadListener);
            }
            return new WebClient(webView);
        }
    }
}
