/*
 * Declares one multipart POST whose full URL, headers and form parts are given on each call. The
 * Observable emits Retrofit's Response, so the status can be read alongside the String body.
 */
package cn.alrebex.it.common.http;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Retrofit 接口。
 */
public interface HttpService {

    @Multipart
    @POST
    Observable<Response<String>> uploadFile(@Url String url, @HeaderMap Map<String, String> headers,
                                            @PartMap Map<String, RequestBody> params);
}
