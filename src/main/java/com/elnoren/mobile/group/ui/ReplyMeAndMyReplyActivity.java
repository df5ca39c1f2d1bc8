/*
 * Supplies only the title resource for this screen; its layout and behaviour come entirely from
 * the base activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the replies to the user and the user's replies.
 */
public class ReplyMeAndMyReplyActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.group_reply_mine;
    }
}
