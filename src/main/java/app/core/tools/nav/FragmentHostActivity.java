/*
 * Hosts any fragment named by class. FragmentNavigator puts the class name under EXTRA_FRAGMENT
 * and the caller's arguments alongside it. This activity instantiates that fragment with all the
 * intent's extras and adds it to its container once.
 */
package app.core.tools.nav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

import shared.core.base.activity.BaseFragmentActivity;

/**
 * The screen of a fragment opened by FragmentNavigator: the fragment named by the extra
 * "fragment", with the intent's extras as its arguments. The fragment carries its own title bar.
 */
public class FragmentHostActivity extends BaseFragmentActivity {

    /**
     * Shared with FragmentNavigator. Because all extras become the arguments, the fragment also
     * receives this key.
     */
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Runs only on a first start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
