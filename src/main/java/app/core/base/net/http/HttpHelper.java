/*
 * Blocking GET helper that reuses the shared OkHttp client with a per-call timeout and returns the
 * answer's body as text.
 */
package app.core.base.net.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.RequestConfig;
import modules.app.base.net.ApiClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests by URL through the app's HTTP client (so the api.server setting applies). They block:
 * call them off the main thread.
 */
public class HttpHelper {

    /** The body of the answer to a GET of the URL; an error status or a failure throws. */
    public static String get(String url, RequestConfig config) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // newBuilder keeps the shared client's settings and adds a call timeout from config, 15
        // seconds by default. try-with-resources closes the response once the body is read.
        try (Response response = ApiClient.getInstance().getOkHttpClient().newBuilder()
                .callTimeout(config.timeoutSeconds, TimeUnit.SECONDS).build().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx code, for example 404, becomes IOException("HTTP 404").
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
