package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in: a topic page, opening on what it is given.
 */
public class TopicBodyActivity extends GroupStandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_body;
    }
}
