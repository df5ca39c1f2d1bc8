package com.elnoren.mobile.attachment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * A column of attachments, one row each.
 */
public class AttachmentViewLayout extends LinearLayout {

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAttachmentList(List<Attachment> attachments) {
        removeAllViews();
        for (Attachment attachment : attachments) {
            TextView row = new TextView(getContext());
            row.setText(R.string.attachment_label);
            addView(row);
        }
    }
}
