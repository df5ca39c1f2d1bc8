/*
 * Observer whose onChanged ignores every value, including null.
 */
package d.g.x.m2.f.g.record;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

public class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onChanged(@Nullable T t) {

    }
}
