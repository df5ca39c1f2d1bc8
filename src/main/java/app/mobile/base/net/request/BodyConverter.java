/*
 * Conversion hook from a raw OkHttp response body to a typed value, used by HttpRequest.
 */
package app.mobile.base.net.request;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns an answer's body into the value a request gives.
 */
public interface BodyConverter<T> {

    T convert(ResponseBody body) throws IOException;
}
