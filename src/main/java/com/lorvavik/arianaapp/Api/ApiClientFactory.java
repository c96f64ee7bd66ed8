package com.lorvavik.arianaapp.Api;

import android.text.TextUtils;

import g.n;
import g.z;

import i.s;

public class ApiClientFactory {

    /**
     * The builders and the built instance are static, so every service created anywhere shares one
     * client.
     */
    private static z.b_2 httpClientBuilder = new z.b_2();
    private static s.b_2 retrofitBuilder = new s.b_2()
            .a("https://api.example/")
            .a(i.x.a.a.a());

    private static s retrofit = retrofitBuilder.a();

    public static <S> S createService(Class<S> serviceClass, String token) {

        // With a null or empty token nothing is rebuilt, and the service comes from the last built
        // instance, which may still carry an earlier token.
        if (!TextUtils.isEmpty(token)) {

            g.j0.a loggingInterceptor= new g.j0.a();
            loggingInterceptor.a(g.j0.a.a_2.BASIC);
            AuthInterceptor interceptor = new AuthInterceptor(token);
            if (!httpClientBuilder.b().contains(interceptor)) {
                httpClientBuilder.a(interceptor);
                httpClientBuilder.a(loggingInterceptor);
                retrofitBuilder.a(httpClientBuilder.a());
                retrofit = retrofitBuilder.a();
            }
        }

        return retrofit.a(serviceClass);
    }

    public static <S> S createServiceWithBasicAuth(Class<S> serviceClass,
                                                          String username, String password) {
        String authToken = null;
        // If either value is empty, the token stays null and createService adds no header.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            authToken = n.a(username, password);
        }
        return createService(serviceClass, authToken);
    }
}
