/*
 * Sets up a WebView through a builder and then talks to its page. with(webView) collects the
 * settings, clients and download listener; create() applies the ones that were given and returns
 * the WebClient. After that, postResult and sendEvent call the page's jsBridge.trigger. hideViews
 * and restoreViews hide and bring back the siblings of the WebView, and share the map of views
 * they changed.
 */
package com.fanzhou.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web view with its page's settings, clients and download handling, attached by
 * with(webView)...create().
 */
public class WebClient {

    /**
     * The settings a page needs.
     */
    public interface WebAppSettings {
        /**
         * Receives the view's own WebSettings, so changes made here apply directly to the view.
         */
        void apply(WebSettings settings);
    }

    /**
     * The same view that was passed to with(), so configuring it here also changes the view the
     * caller holds.
     */
    public final WebView webView;
    /** The views hideViews hid, with the visibility each had. */
    private final Map<View, Integer> hiddenViews = new LinkedHashMap<>();

    /**
     * Private: only Builder.create builds an instance, after the clients are attached.
     */
    private WebClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * Gives the page a message: calls the page's jsBridge.trigger(name, data), data being text
     * (JSON as a rule).
     */
    public void postResult(String name, String data) {
        // JSONObject.quote puts each value in double quotes and escapes quotes, backslashes and
        // control characters, so each one reaches the script as a single string. The
        // window.jsBridge check makes the call do nothing on a page without the bridge, instead of
        // throwing. Null data is sent as "". Like every WebView call, this must run on the UI
        // thread.
        webView.evaluateJavascript("window.jsBridge && jsBridge.trigger(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + ")", null);
    }

    /** Tells the page that the event happened. */
    public void sendEvent(String name) {
        // An event carries no data, so the page receives an empty string.
        postResult(name, "");
    }

    /** Hides the views beside the page (its title bar), so that only the page shows. */
    public void hideViews() {
        // Only the direct parent's other children are hidden. With no parent, the loop does not
        // run.
        ViewGroup parent = (ViewGroup) webView.getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // A view hidden earlier is skipped, so calling this twice keeps its original
            // visibility and does not record GONE.
            if (view != webView && !hiddenViews.containsKey(view)) {
                hiddenViews.put(view, view.getVisibility());
                view.setVisibility(View.GONE);
            }
        }
    }

    /** Shows again what hideViews hid. */
    public void restoreViews() {
        // LinkedHashMap keeps insertion order, so views are restored in the order they were
        // hidden.
        for (Map.Entry<View, Integer> hidden : hiddenViews.entrySet()) {
            hidden.getKey().setVisibility(hidden.getValue());
        }
        // Cleared so that a later hideViews records fresh states.
        hiddenViews.clear();
    }

    /**
     * Starts configuring this view; nothing is applied to the view until create() is called.
     */
    public static Builder with(WebView webView) {
        return new Builder(webView);
    }

    /**
     * Collects the parts before any of them is applied; a part left unset keeps what the view
     * already has.
     */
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

        /**
         * Each part is applied only when it was set. Every call attaches the parts again and
         * returns a new WebClient with an empty hidden-views map.
         */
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
