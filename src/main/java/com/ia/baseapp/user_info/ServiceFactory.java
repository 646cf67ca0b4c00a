/*
 * Creates Retrofit service proxies for a given base URL. They all share one OkHttp builder with
 * ten-second connect, read and write timeouts and use the local GsonConverterFactory, so responses
 * arrive as raw strings.
 */
package com.ia.baseapp.user_info;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public final class ServiceFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() { }

    private static OkHttpClient.Builder client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS);

    public final <T> T createService(String baseUrl, Class<T> service) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(service, "service");
        // A new OkHttpClient is built from the shared builder on each call, so later changes to
        // the builder affect only services created afterwards.
        return new Retrofit.Builder().client(client.build()).baseUrl(baseUrl).addConverterFactory(new GsonConverterFactory()).build().create(service);
    }
}
