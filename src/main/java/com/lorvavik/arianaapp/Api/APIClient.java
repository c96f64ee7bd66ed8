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

import i.y.e_2;
import i.y.f_2;
import i.y.j_2;
import i.y.m;
import i.y.r;

import java.util.List;

/**
 * Paths carry no host, so every call depends on the base URL set where the service is created.
 */
public interface APIClient {
    @f_2("GetNewsx")
    i.b_2<List<News>> getNewsx();

    /**
     * ForgetPassx and Resend take only Email and return no body.
     */
    @m("api/Reg/ForgetPassx")
    i.b_2<Void> forgetPass(@r("Email") String email);

    @m("api/Reg/Resend")
    i.b_2<Void> resend(@r("Email") String email);

    /**
     * Both token requests post to reqtokenx and differ only in sending password or refresh_token.
     * The caller supplies grant_type; it is not fixed here.
     */
    @e_2
    @m("reqtokenx")
    i.b_2<TokenResponse> getNewAccessToken(@i.y.c_2("username") String username,
                                           @i.y.c_2("password") String password,
                                           @i.y.c_2("grant_type") String grant_type);

    /**
     * The refresh request still sends username alongside refresh_token.
     */
    @e_2
    @m("reqtokenx")
    i.b_2<TokenResponse> getRefreshAccessToken(@i.y.c_2("refresh_token") String refresh_token,
                                               @i.y.c_2("username") String username,
                                               @i.y.c_2("grant_type") String grant_type);

    @j_2("Content-Type: application/json")
    @m("api/Reg/Regx")
    i.b_2<Void> createUser(@i.y.a User user);

    @j_2("Content-Type: application/json")
    @m("api/Reg/Verifyx")
    i.b_2<Void> verifys(@i.y.a User user);

    /**
     * Looks up by Email and returns a list, not a single user.
     */
    @f_2("GetUserx?")
    i.b_2<List<UserList>> getUserx(@r("Email") String Email);

    /**
     * Calls the GetAlbumx path. Here page comes before PageSize, but the film and serial calls
     * take PageSize first, so arguments must follow each signature.
     */
    @f_2("GetAlbumx/?")
    i.b_2<Music> getAlnumx(@r("filter") String filter, @r("page") int page,
                           @r("PageSize") int PageSize);

    @f_2("GetMusicx/?")
    i.b_2<Music> getMusicx(@r("filter") String filter, @r("page") int page,
                           @r("PageSize") int PageSize);

    @j_2("Content-Type: application/json")
    @m("api/other/Commentx")
    i.b_2<Void> saveComment(@i.y.a Comment comment);

    /**
     * Comments are keyed by idPost together with typePost, both passed as strings.
     */
    @f_2("GetCommentx/?")
    i.b_2<List<Comment>> getCommentx(@r("idPost") String idPost, @r("typePost") String typePost,
                                     @r("page") int page, @r("PageSize") int PageSize);

    @j_2("Content-Type: application/json")
    @m("api/other/Likex")
    i.b_2<Void> saveLike(@i.y.a ResultsFavorite like);

    /**
     * Unlike saveLike and deleteLike, the alert calls return a ResultsFavorite body.
     */
    @j_2("Content-Type: application/json")
    @m("api/other/Alertx")
    i.b_2<ResultsFavorite> saveAlert(@i.y.a ResultsFavorite alert);

    @j_2("Content-Type: application/json")
    @m("api/other/DeleteLikex")
    i.b_2<Void> deleteLike(@i.y.a ResultsFavorite like);

    @j_2("Content-Type: application/json")
    @m("api/other/DeleteAlertx")
    i.b_2<ResultsFavorite> deleteAlert(@i.y.a ResultsFavorite alert);

    @f_2("GetFavoritex?")
    i.b_2<Favorite> getFavoritex(@r("userId") String userId, @r("type") String type,
                                 @r("page") int page, @r("PageSize") int PageSize);

    /**
     * Reads the GetAlertx path and returns the same Favorite type as getFavoritex.
     */
    @f_2("GetAlertx?")
    i.b_2<Favorite> getPendingx(@r("userId") String userId, @r("type") String type,
                                @r("page") int page, @r("PageSize") int PageSize);

    @j_2("Content-Type: application/json")
    @m("api/shop/Buyx")
    i.b_2<Void> savePayment(@i.y.a Eshterak eshterak);

    @f_2("GetBuyx")
    i.b_2<List<Eshterak>> getBuyx(@r("id") String id);

    @j_2("Content-Type: application/json")
    @m("api/other/Supportx")
    i.b_2<Void> sendSupport(@i.y.a Support support);

    @f_2("GetUpdateAppx")
    i.b_2<List<UpdateApp>> getUpdatex();

    @f_2("GetClipx/?")
    i.b_2<Clip> getClipx(@r("type") String type, @r("page") int page,
                         @r("PageSize") int PageSize);

    @f_2("GetLivex/?")
    i.b_2<Live> getLivex(@r("filter") String filter, @r("page") int page,
                         @r("PageSize") int PageSize);

    /**
     * Single-post lookups take post_id in place of page arguments.
     */
    @f_2("GetAlertOnex")
    i.b_2<Favorite> getAlertOnex(@r("userId") String userId, @r("type") String type,
                                 @r("post_id") String post_id);

    @f_2("GetLikeOnex")
    i.b_2<Favorite> getLikeOnex(@r("userId") String userId, @r("type") String type,
                                @r("post_id") String post_id);

    /**
     * Returns a bare Integer rather than a model object.
     */
    @f_2("GetDaysx?")
    i.b_2<Integer> getDaysx(@r("Email") String Email);

    /**
     * PageSize precedes page here, the reverse of the album, music, comment, clip and live calls.
     */
    @f_2("GetFilmx/?")
    i.b_2<Film> getFilmx(@r("idf") String idf, @r("PageSize") int PageSize,
                         @r("page") int page);

    /**
     * Link lookups send iduser with the item id, so each result is specific to one user.
     */
    @f_2("GetLinkFilmx?")
    i.b_2<List<ResultsFilm>> getLinkFilmx(@r("idfilm") String idfilm,
                                          @r("iduser") String iduser);

    @f_2("GetFilmxFilter")
    i.b_2<Film> getFilterFilmx(@r("filters") String filters, @r("PageSize") int PageSize,
                               @r("page") int page);

    @f_2("GetSliderFilmx")
    i.b_2<List<FilmSlider>> getFilmSliderx();

    @f_2("GetSliderMusicx")
    i.b_2<List<MusicSlider>> getMusicSliderx();

    @f_2("GetSerialxFilter/?")
    i.b_2<Serial> getFilterSerialx(@r("filters") String filters, @r("PageSize") int PageSize,
                                   @r("page") int page);

    @f_2("GetSerialx/?")
    i.b_2<Serial> getSerialx(@r("idS") String idS, @r("PageSize") int PageSize,
                             @r("page") int page);

    /**
     * Takes the same idS and paging arguments as getSerialx but requests a different path.
     */
    @f_2("GetUpdateSerialx?")
    i.b_2<Serial> getUpdateSerialx(@r("idS") String idS,
                                   @r("PageSize") int PageSize, @r("page") int page);

    /**
     * Seasons need both idFS and idS, plus paging.
     */
    @f_2("GetFaslx/?")
    i.b_2<List<Fasl>> getfaslx(@r("idFS") String idFS, @r("idS") String idS,
                               @r("PageSize") int PageSize, @r("page") int page);

    /**
     * Parts are keyed by idPS and idF, with PageSize before page.
     */
    @f_2("GetPartx?")

    i.b_2<List<Part>> getPartx(@r("idPS") String idPS, @r("idF") String idF,
                               @r("PageSize") int PageSize, @r("page") int page);
    @f_2("GetLinkPartx?")
    i.b_2<List<Part>> getLinkPartx(@r("idpart") String idpart,
                                   @r("iduser") String iduser);
}
