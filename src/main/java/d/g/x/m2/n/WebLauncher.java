/*
 * Packs the title and URL into WebViewerParams and starts WebAppViewerActivity with them under
 * WebViewerParams.EXTRA.
 */
package d.g.x.m2.n;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens a web page in the app's web viewer, under its own title bar.
 */
public class WebLauncher {

    public static void open(Context context, String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.title = title;
        params.url = url;
        params.useClientTool = 1;
        Intent intent = new Intent(context, WebAppViewerActivity.class).putExtra(WebViewerParams.EXTRA, params);
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK for
        // startActivity to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
