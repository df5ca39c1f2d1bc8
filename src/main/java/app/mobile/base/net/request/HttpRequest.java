/*
 * Builds a Retrofit instance from ApiClient's setup for a base URL. When a caller gives a
 * BodyConverter, it is placed ahead of all other converters. Retrofit asks converter factories in
 * order, so the custom one answers for every response type.
 */
package app.mobile.base.net.request;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import modules.app.base.net.ApiClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the API client for one request: converter(c) reads its answers with c instead of the
 * default converters, then baseUrl(mode, url).create(Api.class).
 */
public class HttpRequest {

    /**
     * When null, the builder's existing converters handle the responses.
     */
    private BodyConverter<?> converter;

    public HttpRequest converter(BodyConverter<?> converter) {
        this.converter = converter;
        // Returns this so the setup can be chained.
        return this;
    }

    public Retrofit baseUrl(ApiClient.Mode mode, String baseUrl) {
        // newBuilder starts from the shared Retrofit's configuration, and the factory is added
        // only to this builder.
        Retrofit.Builder builder = ApiClient.getInstance().withBaseUrl(baseUrl).newBuilder();
        if (converter != null) {
            final BodyConverter<?> bodyConverter = converter;
            // Index 0 puts it before the existing converters. It ignores the requested type, so
            // every API method receives whatever the converter returns.
            builder.converterFactories().add(0, new Converter.Factory() {
                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                    return new Converter<ResponseBody, Object>() {
                        @Override
                        public Object convert(ResponseBody body) throws IOException {
                            return bodyConverter.convert(body);
                        }
                    };
                }
            });
        }
        return builder.build();
    }
}
