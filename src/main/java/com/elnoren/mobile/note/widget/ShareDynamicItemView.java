/*
 * The setters only store state and change nothing on screen. refreshView then draws all four text
 * views from that state, so it must run after setDynamicDataInfo and any flag setters. The whole
 * row is the click target. Taps hand the stored dynamicDataInfo to the listener, if there is one.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;

import base.app.module.note.ContentItemListener;

/**
 * A topic or note of the dynamic feed: its kind (titleType when given), title and text, and who
 * wrote it on the home feed, though not inside a notebook. A tap goes to the ContentItemListener.
 */
public class ShareDynamicItemView extends LinearLayout implements View.OnClickListener {

    /**
     * These are found once in the constructor and reused on every refresh.
     */
    private final TextView kindView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView authorView;
    private boolean fromNoteBook;
    private boolean fromHomeDynamic;
    private String titleType;
    private DynamicDataInfo dynamicDataInfo;
    private ContentItemListener contentItemListener;

    public ShareDynamicItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_share_dynamic_item, this, true);
        kindView = findViewById(R.id.tv_dynamic_kind);
        titleView = findViewById(R.id.tv_dynamic_title);
        contentView = findViewById(R.id.tv_dynamic_content);
        authorView = findViewById(R.id.tv_dynamic_author);
        // The whole view is clickable, not just one child.
        setOnClickListener(this);
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    public void setTitle_type(String titleType) {
        this.titleType = titleType;
    }

    public void setDynamicDataInfo(DynamicDataInfo dynamicDataInfo) {
        this.dynamicDataInfo = dynamicDataInfo;
    }

    public void setContentItemListener(ContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    /**
     * dynamicDataInfo must be set first, because getType is called on it when titleType is empty.
     * An empty titleType with type 1 shows note_dynamic_topic; any other type shows note_title.
     */
    public void refreshView() {
        kindView.setText(!TextUtils.isEmpty(titleType) ? titleType
                : getResources().getString(dynamicDataInfo.getType() == 1 ? R.string.note_dynamic_topic : R.string.note_title));
        titleView.setText(dynamicDataInfo.getTitle());
        contentView.setText(dynamicDataInfo.getContent());
        authorView.setText(dynamicDataInfo.getCreatorName());
        // The author shows only when fromHomeDynamic is true and fromNoteBook is false. With both
        // true, or with fromHomeDynamic false, it is GONE.
        authorView.setVisibility(fromHomeDynamic && !fromNoteBook ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // Without a listener a tap does nothing. If setDynamicDataInfo was never called, null is
        // passed.
        if (contentItemListener != null) {
            contentItemListener.onContentItemClick(dynamicDataInfo);
        }
    }
}
