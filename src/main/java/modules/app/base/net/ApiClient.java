/*
 * Keeps one OkHttpClient for the process and builds Retrofit instances on it for each base URL.
 * One interceptor reads the override setting on every request, so changing the system property
 * takes effect on the next call without rebuilding anything. forBaseUrl is a static shortcut
 * through the lazily made singleton.
 */
package modules.app.base.net;

import java.io.IOException;

import app.core.common.network.Resource2;
import http.HttpCall;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's HTTP client: withBaseUrl(url).create(Api.class) gives an API interface whose methods
 * return HttpCall, LiveData<Resource2<T>> or a Call; a String answer comes as it is, others from
 * JSON. When the setting api.server (a system property, e.g. http://localhost:8080) is given,
 * every request goes to that server instead of the address in the code.
 */
public class ApiClient {

    public static final String SERVER_SETTING = "api.server";

    /** How a request is made; DEFAULT is the plain client. */
    public enum Mode {
        DEFAULT
    }

    private static ApiClient instance;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String server = System.getProperty(SERVER_SETTING);
                    if (server != null) {
                        // HttpUrl.get throws IllegalArgumentException on a malformed setting, so
                        // every request fails instead of going out while the setting is bad.
                        HttpUrl target = HttpUrl.get(server);
                        // Only the scheme, host and port are swapped; path and query stay. For
                        // example, with a setting of http on port 8080, an https request for
                        // apis/user/search?keyword=k goes out over http to that host and port with
                        // the same path and query. A setting without a port gets its scheme's
                        // default.
                        request = request.newBuilder().url(request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The client the API interfaces use, for requests made without one (uploads). */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static Retrofit forBaseUrl(String baseUrl) {
        return getInstance().withBaseUrl(baseUrl);
    }

    public Retrofit withBaseUrl(String baseUrl) {
        // Builds a new Retrofit on every call, all sharing the one client. Factories are tried in
        // the order added: scalars first, so String bodies stay raw text, then Gson, which accepts
        // any type. Retrofit rejects a base URL that does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(new HttpCall.AdapterFactory())
                .addCallAdapterFactory(new Resource2.AdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
