/*
 * Adds row swiping to the paging list. It tracks one touch from down to up: a horizontal move
 * longer than the paging slop opens or closes a row. The list does not draw the open state itself;
 * it records the open list position, redraws, and the adapter asks isItemOpened. At most one row
 * is open, because opening one replaces openedPosition.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A list whose rows open to their actions: a swipe to the left on a row opens it (closing any
 * other), a swipe to the right closes it. The adapter asks isItemOpened when it draws a row.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {

    /** Rows open to the left and close to the right. */
    public static final int SWIPE_MODE_DEFAULT = 0;

    /**
     * Any other value turns swipe handling off, and touches go straight to the list.
     */
    private int swipeMode = SWIPE_MODE_DEFAULT;
    /**
     * A list position that counts headers, or INVALID_POSITION when no row is open.
     */
    private int openedPosition = INVALID_POSITION;
    /**
     * The row under the finger at ACTION_DOWN; it is reset once a swipe is used so that one
     * gesture acts once.
     */
    private int downPosition = INVALID_POSITION;
    private float downX;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeMode != SWIPE_MODE_DEFAULT) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // INVALID_POSITION when the touch starts outside any row, and then the up event is not
            // treated as a swipe.
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
            float dx = ev.getX() - downX;
            // A move only counts beyond the paging slop. Example: with a slop of 48 px, dx = -60
            // opens the row and dx = 30 is a normal touch.
            int slop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
            if (Math.abs(dx) > slop) {
                if (dx < 0) {
                    // Replacing the position closes any other open row at the same time.
                    openedPosition = downPosition;
                    invalidateViews();
                } else {
                    // A swipe to the right on any row closes whichever row is open.
                    closeOpenedItems();
                }
                downPosition = INVALID_POSITION;
                // The list gets a cancel instead of the up event, so the swipe does not also count
                // as a click; the copied event is recycled after use.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Whether the row at this position of the adapter (headers not counted) is open. */
    public boolean isItemOpened(int adapterPosition) {
        // Example: with 2 headers, openedPosition 5 is adapter position 3.
        return openedPosition != INVALID_POSITION && openedPosition - getHeaderViewsCount() == adapterPosition;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /**
     * Redraws only when a row was open, so calling it with nothing open costs nothing.
     */
    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            openedPosition = INVALID_POSITION;
            invalidateViews();
        }
    }

    /** Forgets a swipe under way and closes the open row. */
    public void resetSwipeState() {
        // Clearing downPosition as well means an up event still to come cannot open a row.
        downPosition = INVALID_POSITION;
        closeOpenedItems();
    }
}
