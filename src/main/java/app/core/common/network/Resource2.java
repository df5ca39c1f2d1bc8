/*
 * Immutable request state, LOADING, SUCCESS or ERROR, for LiveData observers, built through the
 * three factory methods. AdapterFactory plugs it into Retrofit. For an interface method returning
 * LiveData<Resource2<T>>, it yields a LiveData that emits loading when first active and enqueues
 * the call once. That LiveData then posts success with the body, or an error.
 */
package app.core.common.network;

import android.arch.lifecycle.LiveData;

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
 * The state of a request as a screen observes it: loading, then success with its data or error
 * with its cause.
 */
public class Resource2<T> {

    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    /**
     * One of LOADING, SUCCESS or ERROR. data is set only by success, and error only by error.
     */
    public final int status;
    public final T data;
    public final Throwable error;

    public Resource2(int status, T data, Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource2<T> loading() {
        return new Resource2<>(LOADING, null, null);
    }

    public static <T> Resource2<T> success(T data) {
        return new Resource2<>(SUCCESS, data, null);
    }

    public static <T> Resource2<T> error(Throwable error) {
        return new Resource2<>(ERROR, null, error);
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isSuccessful() {
        // Gives the same result as isSuccess.
        return isSuccess();
    }

    public boolean isError() {
        return status == ERROR;
    }

    /**
     * Lets API interfaces declare LiveData<Resource2<T>> as their return type: the request starts
     * when the LiveData gets its first observer.
     */
    public static class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != LiveData.class) {
                // Returning null tells Retrofit this factory doesn't handle the type, so Retrofit
                // tries the next factory.
                return null;
            }
            Type resourceType = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (getRawType(resourceType) != Resource2.class) {
                return null;
            }
            // For LiveData<Resource2<User>> this is User, the type the converter parses the body
            // into.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) resourceType);
            return new CallAdapter<Object, LiveData<Resource2<Object>>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public LiveData<Resource2<Object>> adapt(final Call<Object> call) {
                    return new LiveData<Resource2<Object>>() {
                        private boolean started;

                        @Override
                        protected void onActive() {
                            // onActive runs each time the observers go from none to some. The flag
                            // limits this LiveData to a single request.
                            if (started) {
                                return;
                            }
                            started = true;
                            // setValue is used here because onActive runs on the main thread. The
                            // callbacks use postValue, which may be called from any thread.
                            setValue(Resource2.loading());
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> c, Response<Object> response) {
                                    // A non-2xx answer, for example 500, becomes an error with
                                    // IOException("HTTP 500"). A 2xx answer without a body is a
                                    // success with null data.
                                    postValue(response.isSuccessful() ? Resource2.success(response.body())
                                            : Resource2.error(new IOException("HTTP " + response.code())));
                                }

                                @Override
                                public void onFailure(Call<Object> c, Throwable t) {
                                    postValue(Resource2.error(t));
                                }
                            });
                        }
                    };
                }
            };
        }
    }
}
