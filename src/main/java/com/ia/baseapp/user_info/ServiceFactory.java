package com.ia.baseapp.user_info;

import e.x.c.f_2;

import f.b0;

import i.u;

import java.util.concurrent.TimeUnit;

public final class ServiceFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() { }

    /**
     * Shared builder with three 10-second timeouts; each createService call builds a new client
     * from it.
     */
    private static b0.b_2 client = new b0.b_2()
            .c(10L, TimeUnit.SECONDS)
            .d(10L, TimeUnit.SECONDS)
            .e(10L, TimeUnit.SECONDS);

    public final <T> T createService(String baseUrl, Class<T> service) {
        f_2.e(baseUrl, "baseUrl");
        f_2.e(service, "service");
        // Responses pass through GsonConverterFactory as raw strings.
        return new u.b_2().f(client.b()).b(baseUrl).a(new GsonConverterFactory()).d().b(service);
    }
}
