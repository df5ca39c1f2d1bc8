/*
 * Loads each followed link in the same WebView and returns true, telling WebView the navigation is
 * already handled.
 */
package modules.web.page.client.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the notice page's links in its own web view.
 */
public class AntiFraudWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
