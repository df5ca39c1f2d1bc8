/*
 * A global layout listener on the decor view compares the visible display frame with the root
 * height after every layout. It calls onKeyboardShow or onKeyboardHiden only when the state flips,
 * and keeps the current state in keyboardShown.
 */
package core.common.app.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import lib.app.base.activity.BaseActivity;

/**
 * Tells the screen when the soft keyboard shows or hides: the keyboard is taken as shown while it
 * covers more than a quarter of the window.
 */
public abstract class KeyboardActivity extends BaseActivity {

    /**
     * Starts false, so a first layout with the keyboard hidden calls nothing.
     */
    private boolean keyboardShown;

    public abstract void onKeyboardShow();

    public abstract void onKeyboardHiden();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int height = decor.getRootView().getHeight();
                // Example: a root height of 2000 and a visible bottom of 1400 leave 600 covered,
                // which is above 500, so shown; a bottom of 1900 leaves 100, so hidden. A zero
                // height before layout counts as hidden.
                boolean shown = height > 0 && height - visible.bottom > height / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (shown) {
                        onKeyboardShow();
                    } else {
                        onKeyboardHiden();
                    }
                }
            }
        });
    }
}
