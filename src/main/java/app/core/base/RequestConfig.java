/*
 * Mutable request settings; build returns this same object, not a copy.
 */
package app.core.base;

/**
 * How a request by URL is made: how long it may take at most.
 */
public class RequestConfig {

    public int timeoutSeconds = 15;

    public RequestConfig build() {
        return this;
    }
}
