/*
 * Adds two position queries to LinearLayoutManager. Both work only on the children currently
 * attached, so they answer from the latest layout pass.
 */
package com.elnoren.camera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The gallery strip's layout: a linear row that tells which item is laid out first and which one
 * sits nearest the middle of the strip, so the strip can draw that one last.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * The adapter position of the first child laid out, or NO_POSITION when there is none.
     */
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    /**
     * The adapter position of the child whose middle is nearest the middle of the strip, or
     * NO_POSITION when there is none.
     */
    public int getCenterVisiblePosition() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        // The centre is in the layout's own pixels and ignores padding; a strip 1080 wide gives
        // 540.
        int center = horizontal ? getWidth() / 2 : getHeight() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses decorated bounds so item decorations count toward the child's extent. Left 400
            // and right 700 give a centre of 550, which is 10 from 540.
            int childCenter = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            int distance = Math.abs(childCenter - center);
            // Strict less-than keeps the earlier child on a tie: two children each 50 px from the
            // centre yield the lower index.
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest == null ? RecyclerView.NO_POSITION : getPosition(nearest);
    }
}
