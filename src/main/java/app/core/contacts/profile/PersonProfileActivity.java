/*
 * Shows the uid passed in the intent's "uid" extra under a titled toolbar.
 */
package app.core.contacts.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Stand-in for the profile screen: it opens on the person it is given and shows the uid.
 */
public class PersonProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar and the text view are both looked up in this layout.
        setContentView(R.layout.activity_stand_in);
        CToolbar toolbar = findViewById(R.id.cToolBar);
        toolbar.setTitle(R.string.person_profile_title);
        // Any toolbar action closes the screen, since the listener never checks which action was
        // tapped.
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_stand_in_text)).setText(getIntent().getStringExtra("uid"));
    }
}
