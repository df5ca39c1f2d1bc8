/*
 * Shows a layout with the app name in the toolbar and a line naming the tab passed in EXTRA_TAB,
 * which defaults to 0 when the extra is absent. Tapping the toolbar action closes the screen.
 */
package d.g.x.c2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * The home screen, in its plainest form: it says which tab it opened on.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Key written by HomeTabLauncher and read in onCreate.
     */
    public static final String EXTRA_TAB = "tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_stand_in);
        CToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.string_home_tab, getIntent().getIntExtra(EXTRA_TAB, 0)));
    }
}
