/*
 * Supplies only the title resource for the topic page; its layout and behaviour come entirely from
 * the base activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: a topic page, opening on what it is given.
 */
public class TopicBodyActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_body;
    }
}
