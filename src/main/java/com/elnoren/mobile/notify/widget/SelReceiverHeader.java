/*
 * Builds one clickable row per title, stacked or sharing the width equally. Each build replaces
 * the earlier rows. A tapped row is marked selected and its text goes to the listener. reset()
 * clears every mark.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The sections of the receiver picker, one row per title (setData), or side by side for sharing
 * (setDataSideBySide). A tap gives the listener the section's title and marks it until reset().
 */
public class SelReceiverHeader extends LinearLayout implements View.OnClickListener {

    public interface HeaderClickListener {
        void onHeaderClick(String title);
    }

    /**
     * May be null; taps then only mark the row.
     */
    private HeaderClickListener listener;

    public SelReceiverHeader(Context context) {
        super(context);
    }

    public void setOnHeaderClickListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public void setData(String[] titles) {
        show(titles, VERTICAL);
    }

    public void setDataSideBySide(String[] titles) {
        show(titles, HORIZONTAL);
    }

    private void show(String[] titles, int orientation) {
        setOrientation(orientation);
        // Removes the rows of an earlier setData or setDataSideBySide, so calling either again
        // replaces rather than appends.
        removeAllViews();
        for (String title : titles) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_receiver_section, this, false);
            row.setText(title);
            row.setOnClickListener(this);
            // Side by side each row gets width 0 and weight 1, so three titles take a third of the
            // width each.
            addView(row, orientation == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Unmarks the tapped section, as when its picker gave nothing back. */
    public void reset() {
        // Clears every row, not just the last tapped one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The mark is set before the listener runs and stays until reset().
        v.setSelected(true);
        if (listener != null) {
            listener.onHeaderClick(((TextView) v).getText().toString());
        }
    }
}
