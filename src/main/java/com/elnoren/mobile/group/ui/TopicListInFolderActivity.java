/*
 * Supplies only the title resource for the folder topic list; its layout and behaviour come
 * entirely from the base activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the topics of one folder, opening on what it is given.
 */
public class TopicListInFolderActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_folder;
    }
}
