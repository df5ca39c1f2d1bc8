/*
 * Supplies only the title resource for the topic list; its layout and behaviour come entirely from
 * the base activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: a group's topic list, opening on what it is given.
 */
public class TopicListActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_list;
    }
}
