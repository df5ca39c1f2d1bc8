/*
 * Supplies the forward screen's title resource; all other behaviour is inherited from
 * StandInActivity.
 */
package com.elnoren.mobile.forward.ui;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the forward screen, opening on what it is given.
 */
public class ForwardActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.forward_title;
    }
}
