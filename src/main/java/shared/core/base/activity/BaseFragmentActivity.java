/*
 * Colours the window's status bar in onCreate, after the base setup, using getBaseStatusBarColor.
 * Subclasses may override that method; by default it returns the toolbar background colour.
 */
package shared.core.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.mobile.R;

import lib.app.base.activity.BaseActivity;

/**
 * Base of the screens that host fragments. The status bar takes getBaseStatusBarColor().
 */
public class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getBaseStatusBarColor());
        }
    }

    public int getBaseStatusBarColor() {
        return getResources().getColor(R.color.toolbar_background);
    }
}
