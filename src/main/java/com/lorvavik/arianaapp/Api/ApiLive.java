/*
 * A Retrofit service with one GET that reads the live channel listing into a LiveModel.
 */
package com.lorvavik.arianaapp.Api;

import com.lorvavik.arianaapp.Model.LiveModel;

import retrofit2.http.GET;

public interface ApiLive {
    @GET("channel/getLiveAppJsonMin/url=get-child")
    retrofit2.Call<LiveModel> listLive();
}
