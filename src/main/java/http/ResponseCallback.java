/*
 * Receives the outcome of HttpCall.enqueue: either a server answer or a transport failure.
 */
package http;

public interface ResponseCallback<T> {

    void onResponse(HttpCall<T> call, HttpResponse<T> response);

    void onFailure(HttpCall<T> call, Throwable t);
}
