/*
 * A WebChromeClient with every callback left at its default; it only keeps the activity it was
 * given, in a public field.
 */
package modules.web.page.client.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The notice page's browser chrome: it belongs to the screen that shows the page.
 */
public class AntiFraudWebChromeClient extends WebChromeClient {

    public final Activity activity;

    public AntiFraudWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
