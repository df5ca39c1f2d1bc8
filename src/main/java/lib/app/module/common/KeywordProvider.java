/*
 * Lets adapters read the current keyword from their context.
 */
package lib.app.module.common;

/**
 * A screen that shows what a keyword found; its lists mark the keyword.
 */
public interface KeywordProvider {

    String getKeyword();
}
