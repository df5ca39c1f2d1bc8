/*
 * Reads the notice type from the launching intent and gives the screen its title; all other
 * behaviour is inherited from StandInActivity.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in for the notice editor: it opens on the notice type it is given (extra noticeType),
 * which its receiver completion reads.
 */
public class CreateNoticeEditorActivity extends StandInActivity {

    /** The type of the notice being written (NOTICE_TYPE_PERSONS: to persons only). */
    public int getNoticeType() {
        // Without the extra the type is 0.
        return getIntent().getIntExtra("noticeType", 0);
    }

    @Override
    public int getTitleId() {
        return R.string.notice_editor_title;
    }
}
