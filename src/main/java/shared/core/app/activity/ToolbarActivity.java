package shared.core.app.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that carry their own CToolbar in the layout; the theme gives no action bar.
 */
public class ToolbarActivity extends AppCompatActivity {
}
