/*
 * Holds one token for its whole lifetime; ApiClientFactory creates a new instance for each
 * token-bearing service.
 */
package com.lorvavik.arianaapp.Api;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

// Adds the Authorization header to every outgoing request.
class AuthInterceptor implements Interceptor {

    private String authToken;

    public AuthInterceptor(String token) {
        this.authToken = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        // header() replaces any existing Authorization value. The token is sent verbatim, so it
        // must already include its scheme, such as the "Basic ..." string.
        builder.header("Authorization", authToken);
        return chain.proceed(builder.build());
    }
}
