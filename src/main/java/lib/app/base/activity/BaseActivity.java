/*
 * Base activity that adds two things: it can host a fragment as a screen of its own through
 * FragmentHostActivity, and it calls a hook when a touch begins near the left edge.
 */
package lib.app.base.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import app.core.tools.nav.FragmentHostActivity;

/**
 * Base of the app's screens: a support FragmentActivity and LifecycleOwner. The theme gives no
 * action bar; screens carry their own title bars.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Opens the fragment whose class the intent names as a screen of its own (FragmentHostActivity),
     * with the intent's extras as its arguments; its result comes back under requestCode.
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        Intent host = new Intent(this, FragmentHostActivity.class);
        if (intent.getExtras() != null) {
            // Extras are copied first, so the fragment class name written next overrides any extra
            // with the same key.
            host.putExtras(intent.getExtras());
        }
        // The intent must name a component, and only its class name travels to the host.
        host.putExtra(FragmentHostActivity.EXTRA_FRAGMENT, intent.getComponent().getClassName());
        startActivityForResult(host, requestCode);
    }

    /**
     * A touch begins at the screen's left edge, where a swipe back starts.
     */
    public void onEdgeTouch() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The edge is 20 dp wide, for example 60 pixels at a density of 3.0; the event still goes
        // on to the views.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() < 20 * getResources().getDisplayMetrics().density) {
            onEdgeTouch();
        }
        return super.dispatchTouchEvent(event);
    }
}
