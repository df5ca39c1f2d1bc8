package shared.core.app.activity;

import lib.app.base.activity.BaseActivity;

/**
 * Base of the screens that carry their own CToolbar in the layout.
 */
public class ToolbarActivity extends BaseActivity {
}
