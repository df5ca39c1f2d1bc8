/*
 * Supplies only the title resource for the reply editor; its layout and behaviour come entirely
 * from the base activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the reply editor, opening on what it is given.
 */
public class TopicReplyEditorActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_reply_editor;
    }
}
