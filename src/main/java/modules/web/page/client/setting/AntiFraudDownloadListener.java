/*
 * Turns a web view's download request into an ACTION_VIEW intent for the download's URL, so
 * another app opens or fetches it. Only the URL is passed on. startActivity throws
 * ActivityNotFoundException when no app can view that URI, and the catch below swallows it.
 */
package modules.web.page.client.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download from the notice page is handed to the browser.
 */
public class AntiFraudDownloadListener implements DownloadListener {

    private final Activity activity;

    public AntiFraudDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no browser: the download is dropped
        }
    }
}
