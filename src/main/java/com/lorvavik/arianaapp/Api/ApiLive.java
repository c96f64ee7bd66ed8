package com.lorvavik.arianaapp.Api;

import com.lorvavik.arianaapp.Model.LiveModel;

import i.y.f_2;

public interface ApiLive {
    /**
     * url=get-child is part of the path string itself, not a separate argument.
     */
    @f_2("channel/getLiveAppJsonMin/url=get-child")
    i.b_2<LiveModel> listLive();
}
