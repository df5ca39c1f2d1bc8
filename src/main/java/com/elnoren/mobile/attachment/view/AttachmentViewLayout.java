/*
 * Rebuilds all rows from a list on each setAttachmentList call. editMode and showTailView are read
 * only during that call, so they must be set before it to take effect. The listeners are read at
 * tap time, so they may be set at any point.
 */
package com.elnoren.mobile.attachment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * A column of attachments, one row each. A tap on a row goes to the item-click listener; in edit
 * mode a row's remove action takes it out and tells the item-removed listener. The tail view (a
 * last row that tells more can be added) shows when asked.
 */
public class AttachmentViewLayout extends LinearLayout {

    public interface OnItemRemovedListener {
        void onItemRemoved(Attachment attachment);
    }

    public interface OnItemClickListener {
        void onItemClick(boolean shouldReload, AttachmentView view);
    }

    private boolean showTailView;
    private boolean editMode;
    private OnItemRemovedListener onItemRemovedListener;
    private OnItemClickListener onItemClickListener;

    public AttachmentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setShowTailView(boolean showTailView) {
        this.showTailView = showTailView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        onItemRemovedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAttachmentList(List<Attachment> attachments) {
        removeAllViews();
        // A null list throws here. An empty list leaves only the tail view, if it was asked for.
        for (Attachment attachment : attachments) {
            final AttachmentView row = new AttachmentView(getContext(), attachment);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // shouldReload is always false from this layout.
                        onItemClickListener.onItemClick(false, row);
                    }
                }
            });
            row.removeView.setVisibility(editMode ? VISIBLE : GONE);
            row.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only the row view; the list given to setAttachmentList is not
                    // changed. The removed-listener must drop the attachment from that list, or a
                    // later rebuild brings the row back.
                    removeView(row);
                    if (onItemRemovedListener != null) {
                        onItemRemovedListener.onItemRemoved(row.getAttachment());
                    }
                }
            });
            addView(row);
        }
        // Added after every row, so it is always last; it has no click listener.
        if (showTailView) {
            TextView tail = new TextView(getContext());
            tail.setText(R.string.attachment_add_more);
            addView(tail);
        }
    }
}
