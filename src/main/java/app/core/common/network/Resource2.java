package app.core.common.network;

/**
 * The state of a request as a screen observes it: loading, then success with its data or error
 * with its cause.
 */
public class Resource2<T> {

    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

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

    public boolean isError() {
        return status == ERROR;
    }
}
