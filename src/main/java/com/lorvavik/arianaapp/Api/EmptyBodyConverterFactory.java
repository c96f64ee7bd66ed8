package com.lorvavik.arianaapp.Api;

import g.f0;

import i.f_2;
import i.s;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

// Returns null for empty response bodies instead of handing them to the next converter.
public class EmptyBodyConverterFactory extends f_2.a {
    @Override

    public f_2<f0, ?> a(Type type, Annotation[] annotations, s retrofit) {
        // The delegate is resolved once per type, when this converter is created, not on each
        // response.
        final f_2<f0, ?> delegate = retrofit.a(this,type,annotations);
        return new f_2<f0, Object>() {
            @Override
            public Object a(f0 body) throws IOException {
                // Only a zero value short-circuits, so callers must handle null results.
                if (body.g() ==0){
                    return null;
                }
                return delegate.a(body);
            }
        };

    }
}
