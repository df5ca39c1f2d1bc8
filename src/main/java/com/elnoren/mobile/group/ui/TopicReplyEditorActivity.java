package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in: the reply editor, opening on what it is given.
 */
public class TopicReplyEditorActivity extends GroupStandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_reply_editor;
    }
}
