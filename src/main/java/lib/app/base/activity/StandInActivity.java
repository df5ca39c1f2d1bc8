/*
 * Base activity that titles its toolbar from getTitleId and lists every intent extra as a "key:
 * value" line; the toolbar action acts like Back.
 */
package lib.app.base.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * Base of the stand-ins for screens that the app starts and does not hold: it shows the screen's
 * title and what it was given (its extras, one per line).
 */
public abstract class StandInActivity extends BaseActivity {

    /**
     * Set in onCreate and null before it.
     */
    public TextView contentView;

    public abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_in);
        CToolbar toolbar = findViewById(R.id.cToolBar);
        toolbar.setTitle(getTitleId());
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, android.view.View action) {
                onBackPressed();
            }
        });
        contentView = findViewById(R.id.tv_stand_in_text);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // A TreeSet sorts the keys, so lines come out in alphabetical order whatever order the
        // bundle keeps; with no extras the text is empty.
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            text.append(key).append(": ").append(extras.get(key)).append('\n');
        }
        contentView.setText(text);
    }
}
