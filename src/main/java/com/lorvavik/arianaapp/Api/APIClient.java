/*
 * Declares the app's REST endpoints as a Retrofit service interface. Retrofit generates an
 * implementation in which each method builds one HTTP request against the configured base URL and
 * returns an unstarted Call; the caller must execute or enqueue that Call, and can run it only
 * once. Request data comes from three kinds of argument: @Query arguments go into the URL, @Field
 * arguments into a form body, and @Body objects into a JSON body. The converter of the creating
 * Retrofit instance, Gson in ApiClientFactory, writes those JSON bodies and parses replies into
 * the Model types. Any Authorization header comes from the client the service was created with.
 */
package com.lorvavik.arianaapp.Api;

import com.lorvavik.arianaapp.Model.Clip;
import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.Model.Eshterak;
import com.lorvavik.arianaapp.Model.Fasl;
import com.lorvavik.arianaapp.Model.Favorite;
import com.lorvavik.arianaapp.Model.Film;
import com.lorvavik.arianaapp.Model.FilmSlider;
import com.lorvavik.arianaapp.Model.Live;
import com.lorvavik.arianaapp.Model.Music;
import com.lorvavik.arianaapp.Model.MusicSlider;
import com.lorvavik.arianaapp.Model.News;
import com.lorvavik.arianaapp.Model.Part;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.Model.Serial;
import com.lorvavik.arianaapp.Model.Support;
import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.Model.UpdateApp;
import com.lorvavik.arianaapp.Model.User;
import com.lorvavik.arianaapp.Model.UserList;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

public interface APIClient {
    @GET("GetNewsx")
    retrofit2.Call<List<News>> getNewsx();

    /**
     * Email travels as a URL query parameter even on this POST, which has no body. With
     * Call<Void>, Retrofit discards the response body, so only the status code reports success.
     */
    @POST("api/Reg/ForgetPassx")
    retrofit2.Call<Void> forgetPass(@Query("Email") String email);

    @POST("api/Reg/Resend")
    retrofit2.Call<Void> resend(@Query("Email") String email);

    /**
     * The three fields go in an application/x-www-form-urlencoded body, not the URL. This call
     * shares the reqtokenx path with getRefreshAccessToken, so grant_type and the password or
     * refresh_token field are all that tell the two requests apart.
     */
    @FormUrlEncoded
    @POST("reqtokenx")
    retrofit2.Call<TokenResponse> getNewAccessToken(@retrofit2.http.Field("username") String username,
                                           @retrofit2.http.Field("password") String password,
                                           @retrofit2.http.Field("grant_type") String grant_type);

    /**
     * This variant sends a refresh_token plus the username in place of a password; the caller
     * supplies the matching grant_type.
     */
    @FormUrlEncoded
    @POST("reqtokenx")
    retrofit2.Call<TokenResponse> getRefreshAccessToken(@retrofit2.http.Field("refresh_token") String refresh_token,
                                               @retrofit2.http.Field("username") String username,
                                               @retrofit2.http.Field("grant_type") String grant_type);

    @Headers("Content-Type: application/json")
    @POST("api/Reg/Regx")
    retrofit2.Call<Void> createUser(@retrofit2.http.Body User user);

    @Headers("Content-Type: application/json")
    @POST("api/Reg/Verifyx")
    retrofit2.Call<Void> verifys(@retrofit2.http.Body User user);

    @GET("GetUserx?")
    retrofit2.Call<List<UserList>> getUserx(@Query("Email") String Email);

    /**
     * page and PageSize are primitive ints, so both are always sent; a null filter is dropped from
     * the URL.
     */
    @GET("GetAlbumx/?")
    retrofit2.Call<Music> getAlnumx(@Query("filter") String filter, @Query("page") int page,
                           @Query("PageSize") int PageSize);

    @GET("GetMusicx/?")
    retrofit2.Call<Music> getMusicx(@Query("filter") String filter, @Query("page") int page,
                           @Query("PageSize") int PageSize);

    @Headers("Content-Type: application/json")
    @POST("api/other/Commentx")
    retrofit2.Call<Void> saveComment(@retrofit2.http.Body Comment comment);

    @GET("GetCommentx/?")
    retrofit2.Call<List<Comment>> getCommentx(@Query("idPost") String idPost, @Query("typePost") String typePost,
                                     @Query("page") int page, @Query("PageSize") int PageSize);

    /**
     * Unlike saveAlert and deleteAlert, the like calls return Void and expose no parsed reply.
     */
    @Headers("Content-Type: application/json")
    @POST("api/other/Likex")
    retrofit2.Call<Void> saveLike(@retrofit2.http.Body ResultsFavorite like);

    /**
     * The alert calls parse a ResultsFavorite from the reply, so callers read the outcome from
     * body() rather than from the status alone.
     */
    @Headers("Content-Type: application/json")
    @POST("api/other/Alertx")
    retrofit2.Call<ResultsFavorite> saveAlert(@retrofit2.http.Body ResultsFavorite alert);

    @Headers("Content-Type: application/json")
    @POST("api/other/DeleteLikex")
    retrofit2.Call<Void> deleteLike(@retrofit2.http.Body ResultsFavorite like);

    @Headers("Content-Type: application/json")
    @POST("api/other/DeleteAlertx")
    retrofit2.Call<ResultsFavorite> deleteAlert(@retrofit2.http.Body ResultsFavorite alert);

    /**
     * This method shares the Favorite wrapper and its parameters with getPendingx; only the path
     * differs (GetFavoritex versus GetAlertx).
     */
    @GET("GetFavoritex?")
    retrofit2.Call<Favorite> getFavoritex(@Query("userId") String userId, @Query("type") String type,
                                 @Query("page") int page, @Query("PageSize") int PageSize);

    @GET("GetAlertx?")
    retrofit2.Call<Favorite> getPendingx(@Query("userId") String userId, @Query("type") String type,
                                @Query("page") int page, @Query("PageSize") int PageSize);

    @Headers("Content-Type: application/json")
    @POST("api/shop/Buyx")
    retrofit2.Call<Void> savePayment(@retrofit2.http.Body Eshterak eshterak);

    @GET("GetBuyx")
    retrofit2.Call<List<Eshterak>> getBuyx(@Query("id") String id);

    @Headers("Content-Type: application/json")
    @POST("api/other/Supportx")
    retrofit2.Call<Void> sendSupport(@retrofit2.http.Body Support support);

    @GET("GetUpdateAppx")
    retrofit2.Call<List<UpdateApp>> getUpdatex();

    @GET("GetClipx/?")
    retrofit2.Call<Clip> getClipx(@Query("type") String type, @Query("page") int page,
                         @Query("PageSize") int PageSize);

    @GET("GetLivex/?")
    retrofit2.Call<Live> getLivex(@Query("filter") String filter, @Query("page") int page,
                         @Query("PageSize") int PageSize);

    /**
     * This is a single-post lookup that returns the same Favorite wrapper as the paged lists,
     * narrowed by post_id instead of page and PageSize.
     */
    @GET("GetAlertOnex")
    retrofit2.Call<Favorite> getAlertOnex(@Query("userId") String userId, @Query("type") String type,
                                 @Query("post_id") String post_id);

    @GET("GetLikeOnex")
    retrofit2.Call<Favorite> getLikeOnex(@Query("userId") String userId, @Query("type") String type,
                                @Query("post_id") String post_id);

    /**
     * The reply is a bare JSON number that the converter reads straight into an Integer.
     */
    @GET("GetDaysx?")
    retrofit2.Call<Integer> getDaysx(@Query("Email") String Email);

    /**
     * PageSize comes before page here, the reverse of getMusicx and getCommentx. Both are ints, so
     * swapped arguments still compile and silently request the wrong page.
     */
    @GET("GetFilmx/?")
    retrofit2.Call<Film> getFilmx(@Query("idf") String idf, @Query("PageSize") int PageSize,
                         @Query("page") int page);

    /**
     * This call returns a list although it is keyed by one film id, and sends iduser alongside
     * that id.
     */
    @GET("GetLinkFilmx?")
    retrofit2.Call<List<ResultsFilm>> getLinkFilmx(@Query("idfilm") String idfilm,
                                          @Query("iduser") String iduser);

    @GET("GetFilmxFilter")
    retrofit2.Call<Film> getFilterFilmx(@Query("filters") String filters, @Query("PageSize") int PageSize,
                               @Query("page") int page);

    @GET("GetSliderFilmx")
    retrofit2.Call<List<FilmSlider>> getFilmSliderx();

    @GET("GetSliderMusicx")
    retrofit2.Call<List<MusicSlider>> getMusicSliderx();

    /**
     * The order is PageSize and then page, as in getFilmx.
     */
    @GET("GetSerialxFilter/?")
    retrofit2.Call<Serial> getFilterSerialx(@Query("filters") String filters, @Query("PageSize") int PageSize,
                                   @Query("page") int page);

    @GET("GetSerialx/?")
    retrofit2.Call<Serial> getSerialx(@Query("idS") String idS, @Query("PageSize") int PageSize,
                             @Query("page") int page);

    @GET("GetUpdateSerialx?")
    retrofit2.Call<Serial> getUpdateSerialx(@Query("idS") String idS,
                                   @Query("PageSize") int PageSize, @Query("page") int page);

    /**
     * Two ids narrow the result, and either one is left out of the URL when null.
     */
    @GET("GetFaslx/?")
    retrofit2.Call<List<Fasl>> getfaslx(@Query("idFS") String idFS, @Query("idS") String idS,
                               @Query("PageSize") int PageSize, @Query("page") int page);

    @GET("GetPartx?")

    retrofit2.Call<List<Part>> getPartx(@Query("idPS") String idPS, @Query("idF") String idF,
                               @Query("PageSize") int PageSize, @Query("page") int page);
    @GET("GetLinkPartx?")
    retrofit2.Call<List<Part>> getLinkPartx(@Query("idpart") String idpart,
                                   @Query("iduser") String iduser);
}
