package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in: the topics of one folder, opening on what it is given.
 */
public class TopicListInFolderActivity extends GroupStandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_topic_folder;
    }
}
