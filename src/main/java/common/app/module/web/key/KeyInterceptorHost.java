/*
 * Lets a screen receive a KeyInterceptor that then sees its back key first.
 */
package common.app.module.web.key;

/**
 * A screen that lets a KeyInterceptor take its back key.
 */
public interface KeyInterceptorHost {
    void setKeyInterceptor(KeyInterceptor interceptor);
}
