/*
 * Wraps a Retrofit Call so that API interfaces can return HttpCall. enqueue reports to
 * ResponseCallback with this wrapper and an HttpResponse, while execute blocks until the body
 * arrives. AdapterFactory, once registered with Retrofit, builds these wrappers.
 */
package http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A request that an API interface returns: enqueue it to run it, cancel it to drop its answer.
 */
public class HttpCall<T> {

    /**
     * A Retrofit call runs only once, by enqueue or by execute; a second run throws
     * IllegalStateException.
     */
    private final Call<T> call;

    public HttpCall(Call<T> call) {
        this.call = call;
    }

    public void enqueue(final ResponseCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Every HTTP answer lands here, error statuses included, so check isSuccessful
                // before using the body.
                callback.onResponse(HttpCall.this, new HttpResponse<>(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                callback.onFailure(HttpCall.this, t);
            }
        });
    }

    /**
     * Runs the request on this thread: the decoded body, or null when the server answered with an
     * error status.
     */
    public T execute() throws IOException {
        return call.execute().body();
    }

    public void cancel() {
        call.cancel();
    }

    /**
     * Lets API interfaces declare HttpCall as their return type.
     */
    public static class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit ask its other factories about this return type.
            if (getRawType(returnType) != HttpCall.class) {
                return null;
            }
            // The return type must be parameterized, as in HttpCall<User>; the type argument
            // becomes the type the converter decodes, and a raw HttpCall fails the cast.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, HttpCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public HttpCall<Object> adapt(Call<Object> call) {
                    return new HttpCall<>(call);
                }
            };
        }
    }
}
