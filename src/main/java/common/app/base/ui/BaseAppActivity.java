/*
 * Closes the screen on a swipe from the left edge, checked in dispatchTouchEvent so that it sees
 * touches before the child views do. The down event records whether the touch started at the edge.
 * The up event compares the distance moved with a third of the window width, then asks the checker
 * before closing.
 */
package common.app.base.ui;

import android.view.MotionEvent;

import common.app.base.ui.back.CanGoBackChecker;
import lib.app.base.activity.BaseActivity;

/**
 * Base of the app's screens that close with a swipe from the left edge: a swipe starting within
 * 24dp of the edge and ending past a third of the width closes the screen, unless the checker says
 * the screen can still go back inside itself. onSwipeToCloseBefore runs just before the close.
 */
public class BaseAppActivity extends BaseActivity {

    private CanGoBackChecker canGoBackChecker;
    /**
     * -1 means the current touch did not start at the edge.
     */
    private float swipeStartX = -1;

    public void setCanGoBackChecker(CanGoBackChecker checker) {
        canGoBackChecker = checker;
    }

    public void onSwipeToCloseBefore() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The edge is 24dp: at density 3 that is 72 px, so a down at x=50 is recorded and a
            // down at x=100 sets -1.
            swipeStartX = event.getX() < 24 * getResources().getDisplayMetrics().density ? event.getX() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                && event.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
            // Reset so that a later up event in the same gesture cannot close the screen again.
            swipeStartX = -1;
            // When the checker says the screen can still go back, nothing closes and the up event
            // passes on as usual.
            if (canGoBackChecker == null || !canGoBackChecker.canGoBack()) {
                onSwipeToCloseBefore();
                finish();
                // The up event is consumed, so the views under the finger do not also see it.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
