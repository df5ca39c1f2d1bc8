/*
 * One shared LinkOpener exposes one Handler. Its open turns a WebLink's URL into an ACTION_VIEW
 * intent for whichever app handles it.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.webkit.WebLink;

/**
 * Opens the app's links: its handler shows the link's page.
 */
public class LinkOpener {

    private static final LinkOpener INSTANCE = new LinkOpener();

    private final Handler handler = new Handler();

    public static LinkOpener getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public static class Handler {

        /**
         * Shows the link's page in a browser.
         */
        public void open(Context context, WebLink link) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context needs a new task, or
                // startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // When no app can view the URL, startActivity throws ActivityNotFoundException, which
            // is not caught here.
            context.startActivity(intent);
        }
    }
}
