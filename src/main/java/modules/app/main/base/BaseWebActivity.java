package modules.app.main.base;

import lib.app.base.activity.BaseActivity;

/**
 * Base of the screens built around a web view.
 */
public class BaseWebActivity extends BaseActivity {
}
