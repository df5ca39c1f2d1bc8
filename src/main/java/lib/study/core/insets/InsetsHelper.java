/*
 * Creates one LiveData per owner on first use by either observe or apply, so an observer
 * registered before apply still receives the later values.
 */
package lib.study.core.insets;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Rect;
import android.support.v4.view.DisplayCutoutCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each InsetsOwner's insets: apply listens to the window insets that reach the decor view,
 * and observe gives them, the larger of the system bars and the cutout on each side.
 */
public class InsetsHelper {

    /**
     * Weak keys let an owner's entry go once nothing else holds the owner; lookups use the owner's
     * equals and hashCode.
     */
    private static final Map<InsetsOwner, MutableLiveData<InsetsOwner.Insets>> INSETS = new WeakHashMap<>();

    private static MutableLiveData<InsetsOwner.Insets> of(InsetsOwner owner) {
        MutableLiveData<InsetsOwner.Insets> insets = INSETS.get(owner);
        if (insets == null) {
            insets = new MutableLiveData<>();
            INSETS.put(owner, insets);
        }
        return insets;
    }

    public static LiveData<InsetsOwner.Insets> observe(InsetsOwner owner) {
        return of(owner);
    }

    /**
     * Sets the decor view's only insets listener, replacing any earlier one.
     */
    public static void apply(InsetsOwner owner, View decorView) {
        final MutableLiveData<InsetsOwner.Insets> insets = of(owner);
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                Rect rect = new Rect(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                        windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                DisplayCutoutCompat cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    // Example: a system top inset of 24 with a cutout safe top of 80 gives 80, and
                    // a bottom inset of 48 with no bottom cutout stays 48.
                    rect.set(Math.max(rect.left, cutout.getSafeInsetLeft()), Math.max(rect.top, cutout.getSafeInsetTop()),
                            Math.max(rect.right, cutout.getSafeInsetRight()), Math.max(rect.bottom, cutout.getSafeInsetBottom()));
                }
                insets.setValue(new InsetsOwner.Insets(rect));
                // The default handling still runs, so the decor view applies the insets as before.
                return ViewCompat.onApplyWindowInsets(view, windowInsets);
            }
        });
        // Asks for a fresh pass so that a value arrives even if the insets were already
        // dispatched.
        ViewCompat.requestApplyInsets(decorView);
    }
}
