/*
 * Makes every subclass's window resize when the soft keyboard opens, instead of panning.
 */
package common.app.softkey;

import android.os.Bundle;
import android.view.WindowManager;

import lib.app.base.activity.BaseActivity;

/**
 * Base of the screens whose content shrinks above the soft keyboard, so inputs stay in sight.
 */
public class SoftKeyBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it overrides any soft input mode applied earlier, and it
        // holds for every screen that extends this class.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
