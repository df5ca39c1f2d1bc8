/*
 * Builds one row in code: a label that fills the width and a remove action at its right end. The
 * remove action stays hidden until the layout shows it in edit mode.
 */
package com.elnoren.mobile.attachment.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;

/**
 * One attachment's row: what it is and, in edit mode, a remove action.
 */
public class AttachmentView extends LinearLayout {

    private final Attachment attachment;
    public final TextView labelView;
    public final TextView removeView;

    public AttachmentView(Context context, Attachment attachment) {
        super(context);
        this.attachment = attachment;
        setGravity(Gravity.CENTER_VERTICAL);
        // 10dp in pixels, by density, on all four sides; for example 30 pixels at a density of 3.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        labelView = new TextView(context);
        String label = context.getString(R.string.attachment_label);
        // The note's title is appended after a full-width colon only when the note and its title
        // both exist. Otherwise the label is the plain resource text.
        if (attachment.getAtt_note() != null && attachment.getAtt_note().getTitle() != null) {
            label += "：" + attachment.getAtt_note().getTitle();
        }
        labelView.setText(label);
        // A width of 0 with weight 1 makes the label take all the space the remove action leaves.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        removeView = new TextView(context);
        removeView.setText(R.string.attachment_remove);
        removeView.setTextColor(getResources().getColor(R.color.text_link));
        removeView.setVisibility(GONE);
        addView(removeView);
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
