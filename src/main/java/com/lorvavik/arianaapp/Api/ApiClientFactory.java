/*
 * Builds Retrofit service implementations from one static OkHttp builder and one static Retrofit
 * builder, both set up at class load. Each createService call reconfigures those shared builders
 * and builds a fresh Retrofit. A service obtained earlier therefore keeps its own client, while
 * later services get the new settings. createServiceWithBasicAuth only turns a username and
 * password into a token and then delegates.
 */
package com.lorvavik.arianaapp.Api;

import android.text.TextUtils;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClientFactory {

    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    /**
     * The base URL comes from the arianaapp.api.url system property and falls back to the built-in
     * default when that property is unset.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("arianaapp.api.url", "https://api.example/"))
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

    private static Retrofit retrofit = retrofitBuilder.build();

    public static <S> S createService(Class<S> serviceClass, String token) {

        // Every call rebuilds the client: with the given token's header, or with none for a null or
        // empty token.
        httpClientBuilder.interceptors().clear();
        if (!TextUtils.isEmpty(token)) {

            okhttp3.logging.HttpLoggingInterceptor loggingInterceptor= new okhttp3.logging.HttpLoggingInterceptor();
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
            AuthInterceptor interceptor = new AuthInterceptor(token);
            // The auth interceptor is added before the logger. Application interceptors run in
            // insertion order, so the header is already set when logging runs.
            if (!httpClientBuilder.interceptors().contains(interceptor)) {
                httpClientBuilder.addInterceptor(interceptor);
                httpClientBuilder.addInterceptor(loggingInterceptor);
            }
        }
        retrofitBuilder.client(httpClientBuilder.build());
        retrofit = retrofitBuilder.build();

        return retrofit.create(serviceClass);
    }

    public static <S> S createServiceWithBasicAuth(Class<S> serviceClass,
                                                          String username, String password) {
        String authToken = null;
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Credentials.basic yields "Basic " followed by the Base64 of username:password. If
            // either value is empty, the token stays null and the request carries no Authorization
            // header.
            authToken = Credentials.basic(username, password);
        }
        return createService(serviceClass, authToken);
    }
}
