/*
 * Starts Glide requests that load a URL into an ImageView, tied through Glide.with to the given
 * Context, with or without a placeholder drawable.
 */
package app.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views.
 */
public class ImageLoader {

    /**
     * Shows the placeholder until the image at url has loaded, and keeps it when the image fails.
     */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
                .into(view);
    }

    /**
     * Unlike load, this sets no placeholder and no error drawable.
     */
    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}
