/*
 * Builds a WebService from Retrofit with Gson conversion over an OkHttp client from
 * OKHttpClientCreator. One method takes any base URL and the custom client; the other uses
 * Constants.BASE_URL with the default client.
 */
package com.zaltadex.app.vetspet.retrofit;

import android.content.Context;

import com.miderex.healthcheck.data.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceFactory {

    /**
     * Overwritten on every call and only returned, so each call yields a freshly built instance.
     */
    private static WebService webService;

    /**
     * Retrofit requires baseUrl to end with "/" and throws IllegalArgumentException otherwise.
     */
    public static WebService getWebServiceInstanceWithCustomInterceptor(Context context, String baseUrl) {
        webService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OKHttpClientCreator.createCustomInterceptorClient(context))
                .build().create(WebService.class);
        return webService;
    }

    public static WebService getWebServiceInstanceWithDefaultInterceptor(Context context) {
        webService = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OKHttpClientCreator.createDefaultInterceptorClient(context))
                .build().create(WebService.class);
        return webService;
    }
}
