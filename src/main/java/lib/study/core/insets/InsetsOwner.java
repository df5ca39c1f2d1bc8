/*
 * Lets a screen push the window's insets down from its decor view and lets others observe them
 * through LiveData, which hands observers the latest value.
 */
package lib.study.core.insets;

import android.arch.lifecycle.LiveData;
import android.graphics.Rect;
import android.view.View;

/**
 * A screen that fits its views to the system bars and the display cutout: it applies the window's
 * insets from its decor view and observes them.
 */
public interface InsetsOwner {

    LiveData<Insets> getInsets();

    void applyInsets(View decorView);

    /** The space that the system bars and the cutout take on each side, in pixels. */
    class Insets {
        /**
         * Holds the left, top, right and bottom amounts; the Rect passed in is stored as it is,
         * not copied.
         */
        public final Rect rect;

        public Insets(Rect rect) {
            this.rect = rect;
        }
    }
}
