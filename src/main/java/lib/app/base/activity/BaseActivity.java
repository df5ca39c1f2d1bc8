package lib.app.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a support FragmentActivity and LifecycleOwner. The theme gives no
 * action bar; screens carry their own title bars.
 */
public class BaseActivity extends AppCompatActivity {
}
