/*
 * Converter factory for Retrofit. A String response body is returned as raw text and any other
 * type is read with a Gson adapter. Every request body is written as UTF-8 JSON.
 */
package cn.alrebex.it.common.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 转换器：String 类型的响应原样返回文本，其它类型用 Gson 读写 JSON。
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    public JsonConverterFactory(Gson gson) {
        // A null argument falls back to a default Gson.
        this.gson = gson != null ? gson : new Gson();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String type takes this path, which returns the body unparsed. OkHttp
        // decodes it with the charset from the content type.
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        // Closed in finally so the connection is released even when reading fails.
                        value.close();
                    }
                }
            };
        }
        // The adapter is looked up once, when Retrofit asks for a converter, and reused for every
        // response of that type.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returned for every body type, so Retrofit never consults a factory registered after this
        // one for request bodies. For example, a Map of "k" to "v" is sent as {"k":"v"}.
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(JSON, gson.toJson(value).getBytes(Charset.forName("UTF-8")));
            }
        };
    }
}
