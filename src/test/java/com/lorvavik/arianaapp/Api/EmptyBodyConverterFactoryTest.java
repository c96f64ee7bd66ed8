/*
 * Checks the converter EmptyBodyConverterFactory returns for News. It gives null for a zero-length
 * body instead of parsing it, and hands any other body on to the Gson converter added after it.
 */
package com.lorvavik.arianaapp.Api;

import com.lorvavik.arianaapp.Model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EmptyBodyConverterFactoryTest {

    @Test
    public void emptyBodyGivesNullAndOthersReachGson() throws Exception {
        EmptyBodyConverterFactory factory = new EmptyBodyConverterFactory();
        // The factory is added before Gson, so Gson is the converter that follows it in Retrofit's
        // chain.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(factory)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Converter<ResponseBody, ?> converter =
                factory.responseBodyConverter(News.class, new Annotation[0], retrofit);
        MediaType json = MediaType.get("application/json");

        assertNull(converter.convert(ResponseBody.create(json, "")));
        // onvan in the JSON fills getOnvan(), which shows the body went through Gson.
        News news = (News) converter.convert(ResponseBody.create(json, "{\"onvan\":\"t\"}"));
        assertEquals("t", news.getOnvan());
    }
}
