/*
 * Exposes only whether a Retrofit response succeeded, meaning a status from 200 to 299, and its
 * decoded body.
 */
package http;

import retrofit2.Response;

public class HttpResponse<T> {

    private final Response<T> response;

    public HttpResponse(Response<T> response) {
        this.response = response;
    }

    /** Whether the server answered with a success status. */
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /**
     * The decoded body, or null when the server answered with an error status.
     */
    public T body() {
        return response.body();
    }
}
