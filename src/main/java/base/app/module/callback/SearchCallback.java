/*
 * Implemented by the screen; callers invoke onCancelSearch to end an active search.
 */
package base.app.module.callback;

/**
 * A search screen that can be told to close its search.
 */
public interface SearchCallback {

    void onCancelSearch();
}
