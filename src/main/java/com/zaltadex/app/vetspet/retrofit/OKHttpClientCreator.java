package com.zaltadex.app.vetspet.retrofit;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP clients behind Retrofit. They are built before a screen's base context is attached, so
 * they do not use the context.
 */
public class OKHttpClientCreator {
    public static OkHttpClient createDefaultInterceptorClient(Context context) {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    Log.d("OkHttp", request.method() + " " + request.url() + " -> " + response.code());
                    return response;
                })
                .build();
    }

    public static OkHttpClient createCustomInterceptorClient(Context context) {
        return createDefaultInterceptorClient(context);
    }
}
