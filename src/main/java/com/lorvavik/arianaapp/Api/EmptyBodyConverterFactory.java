/*
 * A Retrofit converter factory that wraps whichever converter would otherwise handle the requested
 * type.
 */
package com.lorvavik.arianaapp.Api;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

// Returns null for empty response bodies instead of handing them to the next converter.
public class EmptyBodyConverterFactory extends Converter.Factory {
    @Override

    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory, so this factory must be registered before
        // the converter it wraps, such as Gson. The lookup happens once per type, not once per
        // response.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this,type,annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only an exact 0 counts as empty: an unknown length reports -1 and still reaches
                // the delegate.
                if (body.contentLength() ==0){
                    return null;
                }
                return delegate.convert(body);
            }
        };

    }
}
