/*
 * A hook that sees the back key first; returning true stops the screen's own back handling.
 */
package common.app.module.web.key;

/**
 * Takes the back key before the screen does: true when it consumed it.
 */
public interface KeyInterceptor {
    boolean interceptBack();
}
