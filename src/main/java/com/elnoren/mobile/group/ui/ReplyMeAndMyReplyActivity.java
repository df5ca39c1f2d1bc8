package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

/**
 * Stand-in: the replies to the user and the user's replies.
 */
public class ReplyMeAndMyReplyActivity extends GroupStandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_reply_mine;
    }
}
