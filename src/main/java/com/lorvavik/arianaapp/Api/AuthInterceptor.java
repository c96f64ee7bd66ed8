package com.lorvavik.arianaapp.Api;

import g.c0;
import g.e0;
import g.v;

import java.io.IOException;

// Adds the Authorization header to every outgoing request.
class AuthInterceptor implements v {

    private String authToken;

    public AuthInterceptor(String token) {
        this.authToken = token;
    }

    @Override
    public e0 a(v.a chain) throws IOException {

        c0 original = chain.a();
        c0.a builder = original.f();
        // The token is sent exactly as given, so any scheme prefix must already be part of it.
        builder.b("Authorization", authToken);
        return chain.a(builder.a());
    }
}
