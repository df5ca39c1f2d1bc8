/*
 * Asked by BaseAppActivity before an edge swipe closes the screen; true keeps the screen open.
 */
package common.app.base.ui.back;

/**
 * Tells whether a screen can still go back inside itself, so a swipe must not close it.
 */
public interface CanGoBackChecker {
    boolean canGoBack();
}
