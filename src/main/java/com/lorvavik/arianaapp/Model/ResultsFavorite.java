/*
 * Gson model used in both directions. The three-argument constructor builds outgoing bodies, while
 * nameFilm and imgFilm are only filled from server responses. userId has no getter, so it is
 * write-only from Java.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A liked or waiting-list post ("F" film, "S" serial) of a user: the body of the like and alert
 * calls and an item of Favorite.
 */
public class ResultsFavorite {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("nameFilm")
    @Expose
    private String nameFilm;
    @SerializedName("imgFilm")
    @Expose
    private String imgFilm;

    /**
     * Gson can use this constructor when parsing; it leaves every field null until the JSON fills
     * it.
     */
    public ResultsFavorite() {
    }

    /**
     * Leaves nameFilm and imgFilm null, and Gson skips null fields by default, so the request body
     * carries only type, user_id and post_id.
     */
    public ResultsFavorite(String type, String userId, String postId) {
        this.type = type;
        this.userId = userId;
        this.postId = postId;
    }

    public String getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public String getNameFilm() {
        return nameFilm;
    }

    public String getImgFilm() {
        return imgFilm;
    }
}
