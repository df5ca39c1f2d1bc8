/*
 * An image span that draws a drawable resource aligned to the text baseline, used as a tag in
 * front of titles.
 */
package app.mobile.feature.study.home.recommend.data;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * The hot tag drawn in front of a title.
 */
public class HotTagSpan extends ImageSpan {

    public HotTagSpan(Context context, int drawableRes) {
        super(context, drawableRes, ALIGN_BASELINE);
    }
}
