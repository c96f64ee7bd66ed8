/*
 * Shows one film's details, passed in as intent extras, and lets the user play or download it,
 * mark it seen, like it, set an alert on it and post comments. onCreate fills the views, wires
 * every button, loads the first page of films sharing the first genre and the first comments, then
 * asks the server whether this film is already liked or alerted and starts the tutorial. Every
 * server call goes through ApiClientProvider with Retrofit's enqueue, so each result arrives in a
 * callback on the main thread that only toggles button visibility, fills an adapter or shows a
 * toast. Actions that need an account check the static loggedIn flag and otherwise open
 * showLoginRequired. The paging fields pageIndex, loadingMore and endReached are shared by
 * loadFilms, loadMoreFilms, the scroll listener and loadComments.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.Model.Favorite;
import com.lorvavik.arianaapp.Model.Film;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;
import com.lorvavik.arianaapp.Utils.ImageLoader;

import app.adapter.ApiClientProvider;
import app.adapter.CommentAdapter;
import app.adapter.FilmAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.List;

/**
 * All state lives in fields filled by onCreate; click handlers and callbacks read those fields
 * later, so onCreate must have run before any of them.
 */
public class FilmDetailActivity extends AppCompatActivity {
    /**
     * Reads the default display's metrics into a new DisplayMetrics and returns the width in
     * pixels; setDialogWidth uses it to size the comment dialog.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    // layout widgets
    private static TextView  titleView,nameLatinView, genreView, countryView, languageView, qualityView, releaseDateView, directorView, castView, aboutView;
    /**
     * These widgets are static, so they are shared by every instance of this activity and hold the
     * views of the most recently created one; openFilmAction reads nameLatinView to pass the title
     * to the player.
     */
    private static ImageView  filmImageView, coverImageView;
    private static ImageButton downloadButton, playButton, backButton;
    /**
     * seenState and savedFilmId mirror the SeeState and idFilm entries of the OtherF preferences.
     * There is a single pair for all films, so only the last film toggled is remembered.
     */
    public static boolean seenState;
    public static String savedFilmId;
    private TextView showCommentsView;
    /**
     * Replaced each time showCommentDialog runs; the close and cancel listeners act on whichever
     * dialog this field holds.
     */
    private Dialog commentDialog = null;
    private Button unseenButton,seenButton;
    private Button likeButton, dislikeButton, alertButton, unalertButton, sendCommentButton,sendCommentFButton;
    // film attributes
    // passed from previous activity
    String filmId, nameLatin, namePersian, genre, country, language, quality,
            releaseDate, director, cast, description, imageLink;
    SharedPreferences userPrefs;
    SharedPreferences otherPrefs;
    /**
     * Filled from the loggedin preference near the end of onCreate. Because it is static and only
     * set when the key exists, it otherwise keeps its earlier value, which is false on first load.
     */
    private static boolean loggedIn;
    String downloadUrl;
    /**
     * loadingMore reports a pending page request to the scroll listener; endReached reports that
     * no page is left.
     */
    private boolean loadingMore = false;
    private boolean endReached = false;
    /**
     * Highest page index fetched: pages 0, 1 and 2 of five films each, so at most fifteen
     * suggestions are shown.
     */
    private int pageLimit = 2;
    /**
     * Zero-based page index shared by loadFilms, loadMoreFilms, the scroll listener and
     * loadComments.
     */
    private int pageIndex = 0;
    /**
     * Genre string split on the Arabic comma; only its first entry, trimmed, is used to look up
     * similar films.
     */
    String [] genres;
    // lists
    RecyclerView suggestionRecycler;
    RecyclerView reviewRecycler;
    /**
     * firstLayoutManager scrolls the suggestion list horizontally and is the one the endless
     * scroll listener watches; secondLayoutManager lays the comments out vertically.
     */
    LinearLayoutManager firstLayoutManager;
    LinearLayoutManager secondLayoutManager;

    // adapters
    FilmAdapter filmAdapter;
    CommentAdapter commentAdapter;
    ImageLoader imageLoader;

    /**
     * Unwraps the film list from a Film response; both callers call it only after isSuccessful.
     */
    private List<ResultsFilm> extractResults(Response<Film> response) {
        return response.body().getResultsFilm();
    }

    /**
     * Clears the window background so only the layout's own drawing shows, then fixes the width
     * and lets the height wrap the content. Example: on a 1080-pixel-wide screen, 1080 * 0.9 gives
     * a 972-pixel-wide dialog.
     */
    private void setDialogWidth(Dialog dialog) {
        // set dialog size 90% of screen width
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = dialog.getWindow();
        int width = getScreenWidth(FilmDetailActivity.this);
        if (dialogWindow != null)
            dialogWindow.setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Loads page 0 of films in the given genre, five per page. On success the films go into
     * filmAdapter and a loading row is added so the scroll listener can ask for more; failures are
     * only logged, leaving the list empty.
     */
    private void loadFilms(String name){
        // Reset before the request is built, so loadComments, called right after this in onCreate,
        // also asks for page 0.
        pageIndex = 0;
        ApiClientProvider.getApiClient()
                .getFilterFilmx(name,5, pageIndex)
                .enqueue(new Callback<Film>() {
                    @Override
                    public void onResponse(Call<Film> call, Response<Film> response) {
                        if (response.isSuccessful() ) {
                            List<ResultsFilm> resultsFilm = extractResults(response);
                            filmAdapter.addFilms(resultsFilm);
                            // Right after the reset pageIndex is 0, below pageLimit 2, so a
                            // loading row is added and paging continues.
                            if (pageIndex <= pageLimit)
                                filmAdapter.showLoading();
                            else
                                endReached = true;}

                    }

                    @Override
                    public void onFailure(Call<Film> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Needs a logged-in user. It fetches this film's links for the current user, builds a URL from
     * the first result's 720 quality entry, and opens DownloadActivity for "download" or
     * PlayerActivity for "play", passing the URL under the extra key each screen reads. Status 204
     * and 404 show a toast, the 404 one with the code appended; other codes and failures change
     * nothing on screen.
     */
    private void openFilmAction(final String action) {
        if (loggedIn) {
            fetchFilmLinks().enqueue(new Callback<List<ResultsFilm>>() {
                @Override
                public void onResponse(Call<List<ResultsFilm>> call, Response<List<ResultsFilm>> response) {
                    // A 200 with at least one link is the only case that opens a screen; a 200
                    // with an empty list falls through to the other code checks and shows nothing.
                    if(response.code()==200 && !response.body().isEmpty()){
                        List<ResultsFilm> resultsFilm = response.body();
                        // Only the first link is used; its 720 quality value is turned into a
                        // string before the http scheme is put in front.
                        downloadUrl = "http://" + resultsFilm.get(0).getQuality720().toString();
                    Intent intent = null;
                    if (action == "download") {
                        intent = new Intent(FilmDetailActivity.this, DownloadActivity.class);
                        intent.putExtra("url", downloadUrl);
                    } else if (action == "play") {
                        // The player also gets sender "film" and the title from nameLatinView.
                        intent = new Intent(FilmDetailActivity.this, PlayerActivity.class);
                        intent.putExtra("lnkFilm", downloadUrl);
                        intent.putExtra("sender", "film");
                        intent.putExtra("nameSender",nameLatinView.getText());
                    } else {
                        // Any other action leaves here, so startActivity never gets a null intent.
                        return;
                    }
                    startActivity(intent);
                    }
                    else if(response.code()==204){
                        Toast toast2 = Toast.makeText(FilmDetailActivity.this,
                                ".این بخش برای شما فعال نمی باشد.شما طرح ویژه و حمایتی را خریداری نکرده اید",Toast.LENGTH_LONG);
                        toast2.show();}
                    else if(response.code()==404){
                        Toast toast2 = Toast.makeText(FilmDetailActivity.this,
                                ".این بخش برای شما فعال نمی باشد.شما طرح ویژه و حمایتی را خریداری نکرده اید"+ response.code(),Toast.LENGTH_LONG);
                        toast2.show();}

                }

                @Override
                public void onFailure(Call<List<ResultsFilm>> call, Throwable t) {
                    t.printStackTrace();
                }
            });} else {
            // Not logged in: no request is made and the registration prompt opens instead.
            showLoginRequired();}
    }

    /**
     * Fetches page pageIndex, already advanced by loadMore, for the given genre. On success it
     * removes the loading row, clears loadingMore, appends the films, and either adds a new
     * loading row or, when pageIndex equals pageLimit, sets endReached. Example: after page 0, one
     * scroll loads page 1 and shows the loading row again, the next loads page 2 and sets
     * endReached, so no fourth request is made.
     */
    private void loadMoreFilms(String name){
        ApiClientProvider.getApiClient()
                .getFilterFilmx(name,5, pageIndex)
                .enqueue(new Callback<Film>() {
                    @Override
                    public void onResponse(Call<Film> call, Response<Film> response) {
                        if (response.isSuccessful()) {
                            filmAdapter.hideLoading();
                            loadingMore = false;
                            List<ResultsFilm> resultsFilm = extractResults(response);
                            filmAdapter.addFilms(resultsFilm);
                            // Stops on equality, which pageIndex reaches because loadMore moves it
                            // up one step at a time and failures move it back one step.
                            if (pageIndex!=pageLimit)
                                filmAdapter.showLoading();
                            else
                                endReached = true;
                        } else {
                            // The page is asked for again at the next scroll to the end.
                            loadingMore = false;
                            // Undoing loadMore's increment keeps pageIndex on the last page
                            // actually loaded.
                            pageIndex--;
                        }
                    }
                    @Override
                    public void onFailure(Call<Film> call, Throwable t) {
                        t.printStackTrace();
                        // A network failure is handled like an unsuccessful reply: the busy flag
                        // is cleared and the increment undone, so the same page is asked for
                        // again.
                        loadingMore = false;
                        pageIndex--;
                    }
                });
    }

    /**
     * Builds, without enqueueing, the call for this film's links under the user name from App's
     * token response; openFilmAction enqueues it.
     */
    private Call<List<ResultsFilm>> fetchFilmLinks(){
        return ApiClientProvider.getApiClient().getLinkFilmx(filmId,App.getApp(this).getTokenResponse().getUserName());
    }

    /**
     * Requests comments for this film with post type F, page pageIndex and three per page, and
     * appends them to commentAdapter on success. In the shown code it runs only from onCreate
     * right after loadFilms, so pageIndex is 0 and only the first three comments appear; the full
     * list opens from showCommentsView.
     */
    private void loadComments(){
        ApiClientProvider.getApiClient()
                .getCommentx(filmId, "F" , pageIndex, 3)
                .enqueue(new Callback<List<Comment>>() {
                    @Override
                    public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                        if (response.isSuccessful() ) {
                            List<Comment> comments = response.body();
                            commentAdapter.addItems(comments);
                        }

                    }

                    @Override
                    public void onFailure(Call<List<Comment>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Runs a three-step showcase over the download, play and dislike buttons, in that order, with
     * 500 ms between steps. The sequence is given an ID, which the showcase library uses to
     * remember it. The download step uses the sequence's default shape, while the other two are
     * built with a rectangle shape.
     */
    private void showTutorial(){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "showCaseSequence");
        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView showCaseView, int position) {
            }
        });
        sequence.setConfig(config);
        sequence.addSequenceItem(downloadButton, "با لمس کردن بر روی دکمه دانلود میتوانید این فیلم را دانلود کنید", "متوجه شدم");

        MaterialShowcaseView.Builder singleBuilder = new MaterialShowcaseView.Builder(FilmDetailActivity.this);
        singleBuilder.setTarget(playButton);
        singleBuilder.setDismissText("متوجه شدم");
        singleBuilder.setContentText("با لمس کردن دکمه پخش میتوانید فیلم را به صورت آنلاین در پلیر اختصاصی سینما نمونه ببینید");
        singleBuilder.withRectangleShape(true);

        sequence.addSequenceItem(singleBuilder.build());

        MaterialShowcaseView.Builder singleBuilder2 = new MaterialShowcaseView.Builder(FilmDetailActivity.this);
        singleBuilder2.setTarget(dislikeButton);
        singleBuilder2.setDismissText("متوجه شدم");
        singleBuilder2.setContentText("با لمس دکمه لایک میتوانید این فیلم را به لیست علاقه مندی خود اضافه کنید");
        singleBuilder2.withRectangleShape();
        sequence.addSequenceItem(singleBuilder2.build());

        sequence.start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump, so views inflated by this activity pass through
        // ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Asks whether this user has an alert on this film. A 302 status means one exists, so
     * alertButton, whose tap removes the alert, replaces unalertButton. Any other status leaves
     * both buttons as the layout set them, and failures are only logged. It is called at the end
     * of onCreate, after both buttons are found, because the callback touches them.
     */
    public void checkAlertState() {
            ApiClientProvider.getApiClient().getAlertOnex(App.getApp(this).getTokenResponse().getUserName(), "F", filmId).enqueue(new Callback<Favorite>() {
                @Override
                public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                    if (response.code() == 302) {
                        unalertButton.setVisibility(View.GONE);
                        alertButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<Favorite> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    /**
     * Order matters here: every view is found before a callback that touches it is enqueued,
     * loggedIn is read before any tap can be handled, and loadFilms runs before loadComments so
     * both use page 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.film_detail);
        // get flim data passed from previous activity
        Intent intent = getIntent();
        // All film fields come from the caller's extras; genre and imageLink are dereferenced
        // below, so the caller has to supply both.
        filmId = intent.getStringExtra("film_id");
        nameLatin = intent.getStringExtra("name_latin");
        namePersian = intent.getStringExtra("name_pars");
        genre = intent.getStringExtra("janer");
        country = intent.getStringExtra("contery");
        language = intent.getStringExtra("lang");
        quality = intent.getStringExtra("keyfiat");
        releaseDate = intent.getStringExtra("sal_enteshar");
        director = intent.getStringExtra("kargardan");
        cast = intent.getStringExtra("bazigar");
        description = intent.getStringExtra("darbare");
        imageLink = intent.getStringExtra("img_link");

        // getting saved data (seenState and savedFilmId)
        otherPrefs = getSharedPreferences("OtherF", Context.MODE_PRIVATE);
        // Each key is checked with contains first, so a key that is absent leaves the static field
        // unchanged.
        if(otherPrefs.contains("SeeState")){
            seenState = otherPrefs.getBoolean("SeeState", false);
        }
        if(otherPrefs.contains("idFilm")){
            savedFilmId = otherPrefs.getString("idFilm", null);
        }




        aboutView = (TextView) findViewById(R.id.txtAbout);
        castView = (TextView) findViewById(R.id.txtBazigar);
        countryView = (TextView) findViewById(R.id.txtContery);
        genreView  = (TextView) findViewById(R.id.txtJaner);
        directorView = (TextView) findViewById(R.id.txtKargardan);
        qualityView = (TextView) findViewById(R.id.txtKeyfiat);
        languageView = (TextView) findViewById(R.id.txtLang);
        titleView = (TextView) findViewById(R.id.txtOnvan);
        nameLatinView = (TextView) findViewById(R.id.txtNameLatin);
        releaseDateView = (TextView) findViewById(R.id.txtSal);
        // button to show all comments of the film
        showCommentsView = (TextView) findViewById(R.id.btnShowComment);
        showCommentsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FilmDetailActivity.this,
                        Comment_List_Activity.class);
                // The comment list screen gets the film id, post type F and the Persian title.
                intent.putExtra("post_id", filmId);
                intent.putExtra("type_post", "F");
                intent.putExtra("name_post", namePersian);
                startActivity(intent);
            }
        });

        filmImageView = (ImageView) findViewById(R.id.imgFilm);
        coverImageView = (ImageView) findViewById(R.id.CoverimageFilm);
        downloadButton = (ImageButton) findViewById(R.id.btnDownload);
        playButton = (ImageButton) findViewById(R.id.btnPlay);

        // set data passed from list
        aboutView.setText(description);
        castView.setText(cast);
        countryView.setText(country);
        genreView.setText(genre);
        directorView.setText(director);
        qualityView.setText(quality);
        languageView.setText(language);
        titleView.setText(namePersian);
        nameLatinView.setText(nameLatin);
        // The release date is shown in square brackets, so 2010 is displayed as [2010].
        releaseDateView.setText("[" + releaseDate + "]");

        imageLoader = App.getApp(this).getImageLoader();
        // Every ".." is removed from imageLink before the host prefix is added, so "../img/a.jpg"
        // becomes "/img/a.jpg" after the host. The poster is loaded with loadImage and the extra
        // argument 26, and the cover with loadImageAuto.
        imageLoader.loadImage("http://media.example"+imageLink.replace("..",""), filmImageView, 26, null );
        imageLoader.loadImageAuto("http://media.example"+imageLink.replace("..",""), coverImageView, null);


// declare click event will be performed when using click send comment button in main page button : sendCommentButton
        sendCommentButton = (Button) findViewById(R.id.btnSendComment);
        // Both send-comment buttons open the same dialog; showCommentDialog itself checks the
        // login.
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });

        // declare click event will be performed when using click send comment button in main page button : sendCommentFButton
        sendCommentFButton = (Button) findViewById(R.id.btnSendCommentF);
        sendCommentFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog();
            }
        });

        // declare click event will be performed when using click download film button
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Downloading needs write access to external storage. Without it, this branch only
                // requests the permission with request code 1, and the download starts on a later
                // tap once the permission is granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(FilmDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ApiClientProvider.getApiClient();
                    openFilmAction("download");
                } else {
                    ActivityCompat.requestPermissions(FilmDetailActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

        // declare click event will be performed when using play film button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClientProvider.getApiClient();
                // Play asks for no storage permission and goes straight to openFilmAction, which
                // does the login check.
                openFilmAction("play");}
            });




        // For a genre string with no Arabic comma, the result is a one-element array holding the
        // whole string, so genres[0] always exists.
        genres= genre.split("،");
        suggestionRecycler = (RecyclerView) findViewById(R.id.recyclerViewOFMoshabe);
        reviewRecycler = (RecyclerView) findViewById(R.id.recyclerViewNazarFilm);
        // The suggestion list scrolls horizontally and does not reverse its layout.
        firstLayoutManager = new LinearLayoutManager(FilmDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        suggestionRecycler.setLayoutManager(firstLayoutManager);
        suggestionRecycler.setItemAnimator(new DefaultItemAnimator());

        //*********************************** ADAPTER****************************//
        filmAdapter = new FilmAdapter(FilmDetailActivity.this, true, App.getApp(this).getImageLoader());
        secondLayoutManager = new LinearLayoutManager(FilmDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        reviewRecycler.setLayoutManager(secondLayoutManager);
        reviewRecycler.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new CommentAdapter(FilmDetailActivity.this, App.getApp(this).getImageLoader());

        //****************************** Adapter***********************************
        suggestionRecycler.setAdapter(filmAdapter);
        reviewRecycler.setAdapter(commentAdapter);
        // display recyclerview of films
        // define and invoke a scroll listener to handle scroll event
        suggestionRecycler.addOnScrollListener(new EndlessScrollListener(firstLayoutManager) {
            @Override
            public boolean isLastPage() {
                return endReached;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // The flag is set and the page advanced at once, before the delayed request, so
                // isLoading reports true during the one-second wait and loadMoreFilms asks for the
                // next page.
                loadingMore = true;
                pageIndex ++;
                // The request is posted one second later on a Handler for this thread, the main
                // thread, so the callbacks can update views directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFilms(genres[0].trim());}
                    }, 1000L);
            }});
        ApiClientProvider.getApiClient();
        loadFilms(genres[0].trim());
        loadComments();
        backButton = (ImageButton) findViewById(R.id.btnBackDFilm);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilmDetailActivity.this.onBackPressed();
            }
        });
        //handling of unseen button of Film
        unseenButton = (Button) findViewById(R.id.unseenFilm);
        // Tapping unseen stores SeeState true with this film's id, overwriting any film stored
        // before, then swaps in the seen button.
        unseenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = otherPrefs.edit();
                editor.putBoolean("SeeState", true);
                editor.putString("idFilm", filmId);
                editor.apply();

                seenButton.setVisibility(View.VISIBLE);
                unseenButton.setVisibility(View.GONE);
            }
        });
       //handling of seen button of Film
        seenButton = (Button) findViewById(R.id.seenFilm);
        // Tapping seen stores SeeState false with this film's id and swaps the unseen button back
        // in.
        seenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = otherPrefs.edit();
                editor.putBoolean("SeeState", false);
                editor.putString("idFilm", filmId);
                editor.apply();

                seenButton.setVisibility(View.GONE);
                unseenButton.setVisibility(View.VISIBLE);
            }
        });
        //check seenState
        if (seenState && savedFilmId.equals(filmId)) {
            seenButton.setVisibility(View.VISIBLE);
            unseenButton.setVisibility(View.GONE);
        } else {
            seenButton.setVisibility(View.GONE);
            unseenButton.setVisibility(View.VISIBLE);
        }


        // handle user clicks on like button
        likeButton = (Button) findViewById(R.id.likeFilm);
        // likeButton is visible while the film is liked. Tapping it deletes the like for this user
        // and film; a 200 reply swaps dislikeButton back in, a 404 shows a toast, and a network
        // failure shows a toast with the error message.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ResultsFavorite favorite = new ResultsFavorite("F",App.getApp(FilmDetailActivity.this).getTokenResponse().getUserName(),filmId);
                    ApiClientProvider.getApiClient()
                            .deleteLike(favorite)
                            .enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.code() == 200) {
                                        dislikeButton.setVisibility(View.VISIBLE);
                                        likeButton.setVisibility(View.GONE);
                                    } else if (response.code() == 404) {Toast.makeText(FilmDetailActivity.this, String.format("خطایی رخ داده است از لیست شما حذف نشد"),
                                            Toast.LENGTH_LONG).show();}
                                }

                          @Override
                          public void onFailure(Call<Void> call, Throwable t) {
                              Toast.makeText(FilmDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است"+ t.getMessage() ,
                                      Toast.LENGTH_LONG).show();

                          }
                      });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // handle user clicks on dislike button
        dislikeButton = (Button) findViewById(R.id.dislikeFilm);
        // Adding a like requires loggedIn. A 201 reply means the like was stored, so likeButton
        // replaces dislikeButton; a 404 shows a toast, and other codes change nothing.
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {

                    try {

                        ResultsFavorite favorite = new ResultsFavorite("F",App.getApp(FilmDetailActivity.this).getTokenResponse().getUserName(),filmId);
                        ApiClientProvider.getApiClient()
                                .saveLike(favorite)
                                .enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        if (response.code() == 201) {
                                            dislikeButton.setVisibility(View.GONE);
                                            likeButton.setVisibility(View.VISIBLE);
                                        } else if (response.code() == 404) {
                                            Toast.makeText(FilmDetailActivity.this, String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),
                                                    Toast.LENGTH_LONG).show();}

                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Toast.makeText(FilmDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است"+ t.getMessage() ,
                                                Toast.LENGTH_LONG).show();

                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoginRequired();
                }
            }
        });


        // handle user clicks on alert button
        alertButton = (Button) findViewById(R.id.alertFilm);
        // alertButton is visible while an alert exists. Tapping it deletes the alert; the server's
        // 302 reply is treated as success and swaps unalertButton back in with a toast, while a
        // 404 shows a toast.
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ResultsFavorite alert = new ResultsFavorite("F",App.getApp(FilmDetailActivity.this).getTokenResponse().getUserName(),filmId);
                    ApiClientProvider.getApiClient()
                            .deleteAlert(alert)
                            .enqueue(new Callback<ResultsFavorite>() {
                                @Override
                                public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {

                                    if (response.code() == 302) {
                                        unalertButton.setVisibility(View.VISIBLE);
                                        alertButton.setVisibility(View.GONE);
                                        Toast.makeText(FilmDetailActivity.this, String.format("از لیست انتظار شما حذف گردید"),
                                                Toast.LENGTH_LONG).show();
                                    } else if (response.code() == 404) {
                                        Toast.makeText(FilmDetailActivity.this, String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                                    Toast.makeText(FilmDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است"+ t.getMessage() ,
                                            Toast.LENGTH_LONG).show();
                                }});

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // handle user clicks on un alert button
        unalertButton = (Button) findViewById(R.id.unalertFilm);
        // Saving an alert requires loggedIn. Replies of 302 and 201 both count as success and show
        // alertButton with the same toast, so either reply leads to the same screen.
        unalertButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (loggedIn) {


                    try {
                        ResultsFavorite alert = new ResultsFavorite("F",App.getApp(FilmDetailActivity.this).getTokenResponse().getUserName(),filmId);
                        ApiClientProvider.getApiClient()
                                .saveAlert(alert)
                                .enqueue(new Callback<ResultsFavorite>() {
                                    @Override
                                    public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {

                                        if (response.code() == 302) {
                                            unalertButton.setVisibility(View.GONE);
                                            alertButton.setVisibility(View.VISIBLE);
                                            Toast.makeText(FilmDetailActivity.this, String.format("به لیست انتظار شما اضافه گردید"),
                                                    Toast.LENGTH_LONG).show();
                                        } else if (response.code() == 201) {
                                            unalertButton.setVisibility(View.GONE);
                                            alertButton.setVisibility(View.VISIBLE);
                                            Toast.makeText(FilmDetailActivity.this, String.format("به لیست انتظار شما اضافه گردید"),
                                                    Toast.LENGTH_LONG).show();
                                        } else if (response.code() == 404) {
                                            Toast.makeText(FilmDetailActivity.this, String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                                        Toast.makeText(FilmDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است"+ t.getMessage() ,
                                                Toast.LENGTH_LONG).show();
                                    }});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoginRequired();
                }
            }
        });
        // get login status
        userPrefs = getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
        // Only an existing loggedin key updates the flag. This runs at the end of onCreate, still
        // before any click handler can fire.
        if (userPrefs.contains("loggedin")) {
            loggedIn = userPrefs.getBoolean("loggedin", false);
        }

        checkLikeState();  //check weather or not this film is registered as like by this user
        checkAlertState();  //check weather or not this film is registered as alert by this user
        // The tutorial starts last, after every button it points at has been found.
        showTutorial();

    }

    /**
     * For logged-in users, builds a new dialog without a title from the send_comment layout and
     * wires its submit, close and cancel buttons; other users get showLoginRequired. On a 200
     * reply the dialog does not close itself: it switches to a message and a close button.
     */
    public void showCommentDialog(){
         if (loggedIn) {
         // add send comment dialog box
               commentDialog = new Dialog( this, android.R.style.Theme_Dialog  );
               commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
               commentDialog.setContentView(R.layout.send_comment);
               commentDialog.setCanceledOnTouchOutside(true);

               // declare click event will be performed when using click send comment button

                final EditText commentInput = (EditText) commentDialog.findViewById(R.id.txtComment);
                final TextView messageView = (TextView) commentDialog.findViewById(R.id.msg);
                final Button closeButton = (Button) commentDialog.findViewById(R.id.btnClose);
                final Button sabtButton = (Button) commentDialog.findViewById(R.id.btnSabtNazar);
                final Button enserafButton = (Button) commentDialog.findViewById(R.id.btnEnserafNazar);
                // set click action for save comment button
                sabtButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // check that comment is not empty
                            if(commentInput.getText().toString().isEmpty()){
                                Toast.makeText(FilmDetailActivity.this, "نظر شما ارسال نشد،متن نظر خالی می باشد!",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // try to submit user comment
                            Comment comment = new Comment("F",App.getApp(FilmDetailActivity.this).getTokenResponse().getUserName(), commentInput.getText().toString().trim(),filmId);

                             ApiClientProvider.getApiClient()
                                     .saveComment(comment)
                                     .enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {

                                            // A 200 reply hides submit and cancel and shows the
                                            // message and close button; 404 only shows a toast,
                                            // and other codes change nothing.
                                            if (response.code()==200) {messageView.setVisibility(View.VISIBLE);
                                                closeButton.setVisibility(View.VISIBLE);
                                                sabtButton.setVisibility(View.GONE);
                                                enserafButton.setVisibility(View.GONE);

                                            } else if (response.code()==404)  {
                                                Toast.makeText(FilmDetailActivity.this, String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            Toast.makeText(FilmDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                                        }
                                    });
                         }
                       catch (Exception e) {
                            e.printStackTrace(); }
                    }
                });


                // set click action for close comment dialog button
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentDialog.dismiss();
                    }
                });

                // set click action for cancel send comment button
                enserafButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // cancel also runs any cancel listener, and none is set on this
                            // dialog, so this closes it the same way close does.
                            commentDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } } } );
                // This later call overrides the earlier true, so tapping outside the dialog no
                // longer closes it.
                commentDialog.setCanceledOnTouchOutside(false);
                // Keeps the keyboard closed when the dialog opens, until the user taps the input.
                commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Sized after the content view is set and before show, so the dialog first appears
                // at 90% width.
                setDialogWidth(commentDialog);
               commentDialog.show(); }
           else {
               //direct user to register page
               showLoginRequired();
           } }

    /**
     * Builds a new access-denied alert on each call. Its single neutral button opens
     * RegisterActivity and then dismisses the alert.
     */
    public void showLoginRequired() {
        AlertDialog alertDialog = new AlertDialog.Builder(FilmDetailActivity.this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار سینما نمونه ثبت نام کنید");
        // submit action
        // view login and register dialog


        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FilmDetailActivity.this, RegisterActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show(); }
    /**
     * Works like checkAlertState for likes: a 302 for this user and film means the film is liked,
     * so likeButton replaces dislikeButton. Other codes keep the layout's choice, and failures are
     * only logged.
     */
    public void checkLikeState() {
        ApiClientProvider.getApiClient()
                .getLikeOnex(App.getApp(this).getTokenResponse().getUserName(),"F",filmId)

                .enqueue(new Callback<Favorite>() {
                    @Override
                    public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                              if (response.code() == 302) {
                             dislikeButton.setVisibility(View.GONE);
                             likeButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Favorite> call, Throwable t) {
                        t.printStackTrace();
                    }
                }); }




}
