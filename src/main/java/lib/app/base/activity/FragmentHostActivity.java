package lib.app.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

/**
 * Hosts one fragment as a screen: the fragment class named by the extra "fragmentClass", with the
 * other extras as its arguments. BaseActivity.startFragmentForResult starts it.
 */
public class FragmentHostActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragmentClass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
