/*
 * Keeps the Context given to the constructor in a protected field that subclasses read.
 */
package app.base.manager;

import android.content.Context;

/**
 * Base of the managers that keep a piece of the app's data: they hold the context they were made
 * with.
 */
public class BaseManager {

    protected Context context;

    public BaseManager(Context context) {
        this.context = context;
    }
}
