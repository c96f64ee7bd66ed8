/*
 * Shows the details of one serial passed in through Intent extras: it fills the text views and
 * images from those extras, then fetches its Fasl items, a paged list of similar serials from the
 * first listed genre, and one page of comments through the shared API client. The like and alert
 * toggles call the server and swap a pair of buttons only when the expected status code comes
 * back. The seen toggle is stored only locally, in the OtherS preferences. The loggedin flag from
 * the app preferences decides whether the like, alert and comment actions run or the login prompt
 * opens instead. The similar list is paged by loadFirstPage, the scroll listener and loadNextPage,
 * which share the page, loadingMore and lastPage fields.
 */
package com.lorvavik.arianaapp.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.Model.Fasl;
import com.lorvavik.arianaapp.Model.Favorite;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.Model.ResultsSerial;
import com.lorvavik.arianaapp.Model.Serial;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;
import com.lorvavik.arianaapp.Utils.ImageLoader;

import app.adapter.ApiClientProvider;
import app.adapter.CommentAdapter;
import app.adapter.FaslAdapter;
import app.adapter.SerialAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.List;

/**
 * Retrofit delivers enqueue callbacks on the Android main thread, which is why every callback in
 * this class changes adapters and view visibility directly.
 */
public class SerialDetailActivity extends AppCompatActivity {
    /**
     * Rebuilt on each showCommentDialog call. The close and cancel handlers read this field rather
     * than a local, so they act on the most recently built dialog.
     */
    private Dialog commentDialog = null;

    /**
     * Holds the loggedin flag that gates the like, alert and comment actions.
     */
    SharedPreferences appPrefs;
    /**
     * Holds the OtherS preferences with the SeeState and idFilm keys, which the seen and unseen
     * buttons always write together.
     */
    SharedPreferences otherPrefs;
    private static TextView titleView;
    private static TextView janerView;
    private static TextView conteryView;
    private static TextView langView;
    private static TextView salView;
    private static TextView bazigarView;
    private static TextView keyfiatView;
    private static TextView kargardanView;
    private static TextView nameLatinView;
    private static TextView aboutView;
    private static TextView descUpdateView;
    private static TextView dateUpdateView;
    String salEnteshar,kargardan,bazigar,description,imageLink,descriptUpdate,dateUpdate;
    private static ImageView coverImage,serialImage;
    String[] genres;
    /**
     * True from the moment loadMore advances page until loadNextPage gets a response or a failure.
     */
    private boolean loadingMore = false;
    /**
     * Set once the similar list has loaded the page equal to pageLimit; loadFirstPage can also set
     * it if page is already past pageLimit when its response arrives.
     */
    private boolean lastPage = false;
    private static boolean loggedIn;
    /**
     * With 5 serials a page, pages 0, 1 and 2 give up to 15 similar serials before lastPage is
     * set.
     */
    private int pageLimit = 2;
    /**
     * Shared by the similar-serial paging and loadComments, which reads it as its page argument.
     */
    private int page = 0;
    RecyclerView commentRecycler;
    RecyclerView faslRecycler;
    RecyclerView similarRecycler;
    LinearLayoutManager commentLayoutManager;
    LinearLayoutManager faslLayoutManager;
    LinearLayoutManager similarLayoutManager;
    CommentAdapter commentAdapter;
    SerialAdapter serialAdapter;
    FaslAdapter faslAdapter;
    ImageLoader imageLoader;
    private Button sendCommentSButton;
    private Button sendCommentButton;
    private TextView showCommentButton;
    private Button seenButton;
    private Button unseenButton;
    private Button likeButton;
    private Button dislikeButton;
    private Button alertButton;
    private Button unalertButton;
    private ImageButton backButton;
    /**
     * Mirrors the OtherS preferences; being static, both keep the values loaded by an earlier
     * instance in the same process when the keys are absent.
     */
    public static boolean seeState;
    public static String savedSerialId;
    String serialId,nameLatin,namePars,janer,contery,lang,keyfiat;

    /**
     * Reads the default display's metrics, so the width is in pixels for the current orientation;
     * setupDialog sizes the comment dialog from it.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * Unwraps the Serial envelope into its result list; the callers only use it after
     * isSuccessful.
     */
    private List<ResultsSerial> extractResults(Response<Serial> response) {
        Serial serial = response.body();
        return serial.getResultsSerial();
    }
    /**
     * The transparent background lets only the dialog's own layout be drawn, and the window gets
     * 90 percent of the screen width with a wrapped height, e.g. 1080 px wide gives (int)(1080 *
     * 0.90) = 972 px.
     */
    private void setupDialog(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        int width = getScreenWidth(this);
        if (window != null) window.setLayout((int) (width * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Resets paging and requests page 0 of the similar list, 5 serials for the given genre, adding
     * them to serialAdapter when the call succeeds.
     */
    private void loadFirstPage(String genre){
        int pageSize = 5;
        // Reset before the call so loadComments, run right after this in onCreate, also reads 0.
        page = 0;
        ApiClientProvider.getApiClient().getFilterSerialx(genre, pageSize, page).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> results = extractResults(response);
                    serialAdapter.addAll(results);
                    // page was reset to 0 above, so with pageLimit 2 this check passes and a
                    // loading footer follows the first results, unless a loadMore has already
                    // advanced page past pageLimit before this response arrived.
                    if (page <= pageLimit) serialAdapter.addLoadingFooter();
                    else lastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                // A failed first page is only logged: the similar list stays empty and no footer
                // is added.
                t.printStackTrace();
                Log.d("فراخوانی" , "خطا" + t.getMessage() + "میده");
            }
        });
    }
    /**
     * Requests the page that loadMore advanced to, 5 series a page as on the first. When page
     * equals pageLimit (2) at the check below, lastPage is set and no footer is added.
     */
    private void loadNextPage(String genre) {
        final int pageSize = 5;
        ApiClientProvider.getApiClient().getFilterSerialx(genre, pageSize, page).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    // The footer is removed before the new results are added, so a re-added footer
                    // ends up after them. After a failure the footer stays, and the page is asked
                    // for again at the next scroll to the end.
                    serialAdapter.removeLoadingFooter();
                    // Cleared before the results are added so that the next scroll to the end can
                    // start another load.
                    loadingMore = false;
                    List<ResultsSerial> results = extractResults(response);
                    serialAdapter.addAll(results);
                    // Traced: the first loadMore makes page 1, which differs from 2, so a footer
                    // is re-added; the next makes page 2 and sets lastPage.
                    if (page != pageLimit) {
                            serialAdapter.addLoadingFooter();
                    } else {
                        lastPage = true;
                    }

                } else {
                    // A response that is not successful also releases loadingMore and undoes
                    // loadMore's increment, just as a network failure does.
                    loadingMore = false;
                    page--;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                loadingMore = false;
                page--;
            }
        });
    }
    /**
     * Builds the call without sending it; loadFasl enqueues it. The id comes from a string
     * resource, and serialId selects this serial's items.
     */
    private Call<List<Fasl>> faslCall() {
        return ApiClientProvider.getApiClient().getfaslx(
                getString(R.string.idFasl), serialId, 25, 0);
    }
    /**
     * Requests comments for this serial with the type marker S, the same marker used for likes,
     * alerts and new comments here. The page argument is the shared page field and 3 is passed as
     * the last argument.
     */
    private void loadComments(){
        ApiClientProvider.getApiClient().getCommentx(serialId, "S",
                page, 3).enqueue(new Callback<List<Comment>>() {

            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    List<Comment> comments = response.body();
                    // Appended to whatever the adapter already holds; a failed or unsuccessful
                    // call leaves the list unchanged.
                    commentAdapter.addAll(comments);
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /**
     * Sends the call from faslCall and hands a successful body straight to faslAdapter; failures
     * are only printed.
     */
    private void loadFasl(){
        faslCall().enqueue(new Callback<List<Fasl>>() {

            @Override
            public void onResponse(Call<List<Fasl>> call, Response<List<Fasl>> response) {
                if (response.isSuccessful()) {
                    List<Fasl> faslResponses = response.body();
                    faslAdapter.addAll(faslResponses);
                }
            }

            @Override
            public void onFailure(Call<List<Fasl>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /**
     * Runs a three-step walkthrough over the dislike, unalert and send-comment buttons, each step
     * shown after the 500 ms delay from the shared config. It reads the button fields, so it must
     * run after they are assigned, which is why onCreate calls it last.
     */
    private void showTutorial() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500L);

        String mySequenceId = "showCaseSequenceSerial";
        // The sequence id is what the showcase library keys this sequence by, so a new id makes it
        // a separate tutorial.
        MaterialShowcaseSequence sequenceSerial = new MaterialShowcaseSequence(this, mySequenceId);
        sequenceSerial.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView showCaseView, int position) {
            }
        });
        sequenceSerial.setConfig(config);
        // The first step is added through the sequence's shortcut; the next two use builders so
        // the third can get a rectangular highlight.
        sequenceSerial.addSequenceItem(dislikeButton,"با لمس دکمه لایک میتوانید این سریال را به لیست علاقه مندی خود اضافه کنید","متوجه شدم");
        MaterialShowcaseView.Builder showCaseBuilder = new MaterialShowcaseView.Builder(this);
        showCaseBuilder.setTarget(unalertButton);
        showCaseBuilder.setDismissText("متوجه شدم");
        showCaseBuilder.setContentText("با لمس کردن دکمه خبرم کن میتوانید سریال را به لیست انتظار خود اضافه کنید تا از آپدیت های بعدی سریال با خبر شوید");
        sequenceSerial.addSequenceItem(showCaseBuilder.build());
        MaterialShowcaseView.Builder showCaseBuilder2 = new MaterialShowcaseView.Builder(this);
        showCaseBuilder2.setTarget(sendCommentSButton);
        showCaseBuilder2.setDismissText("متوجه شدم");
        showCaseBuilder2.setContentText("با لمس دکمه نظر میتوانید برای این سریال نظرات خود را ارسال کنید");
        showCaseBuilder2.withRectangleShape();
        sequenceSerial.addSequenceItem(showCaseBuilder2.build());
        sequenceSerial.start();

    }
    /**
     * Wraps the base context with ViewPump so that view inflation in this activity passes through
     * the ViewPump wrapper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Asks the server whether this user has an alert on this serial. Only a 302 status changes the
     * UI, showing alertButton in place of unalertButton; any other code keeps the visibility from
     * the layout.
     */
    public void checkAlertState(){
        ApiClientProvider.getApiClient().getAlertOnex(App.getApp(this).
                getTokenResponse().getUserName(),"S",serialId).enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if(response.code()==302) {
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
     * The order matters here. Views are found before they are filled, adapters are created before
     * the load calls whose callbacks fill them, and the tutorial runs last because it targets
     * buttons looked up further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serial_detail);

        // Every field comes from extras of the starting Intent, and getStringExtra returns null
        // for any extra that is missing.
        serialId = getIntent().getStringExtra("serial_id");
        nameLatin = getIntent().getStringExtra("name_latin");
        namePars = getIntent().getStringExtra("name_pars");
        janer = getIntent().getStringExtra("janer");
        contery = getIntent().getStringExtra("contery");
        lang = getIntent().getStringExtra("lang");
        keyfiat = getIntent().getStringExtra("keyfiat");
        salEnteshar = getIntent().getStringExtra("sal_enteshar");
        kargardan = getIntent().getStringExtra("kargardan");
        bazigar = getIntent().getStringExtra("bazigar");
        description = getIntent().getStringExtra("darbare");
        imageLink = getIntent().getStringExtra("img_link");
        descriptUpdate = getIntent().getStringExtra("descript_update");
        dateUpdate = getIntent().getStringExtra("date_update");

        otherPrefs = getSharedPreferences("OtherS", MODE_PRIVATE);
        // Each key is read only if present, so the static seeState and savedSerialId fields keep
        // their previous values otherwise.
        if(otherPrefs.contains("SeeState")){
            seeState = otherPrefs.getBoolean("SeeState",false);
        }
        if(otherPrefs.contains("idFilm")){
            savedSerialId = otherPrefs.getString("idFilm",null);
        }

        aboutView = findViewById(R.id.txtAboutS);
        bazigarView = findViewById(R.id.txtBazigarS);
        conteryView = findViewById(R.id.txtConteryS);
        janerView = findViewById(R.id.txtJanerS);
        kargardanView = findViewById(R.id.txtKargardanS);
        keyfiatView = findViewById(R.id.txtKeyfiatS);
        langView = findViewById(R.id.txtLangS);
        titleView = findViewById(R.id.txtOnvanS);
        nameLatinView = findViewById(R.id.txtNameLatinS);
        salView = findViewById(R.id.txtSalS);
        descUpdateView = findViewById(R.id.txtDescUpdate);
        dateUpdateView = findViewById(R.id.txtDateUpdate);
        serialImage = findViewById(R.id.imgSerial);
        coverImage = findViewById(R.id.CoverimageSerial);
        showCommentButton = findViewById(R.id.btnShowCommentSerial);
        // Opens the full comment list for this serial, passing its id, the S type marker and the
        // Persian name.
        showCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SerialDetailActivity.this, Comment_List_Activity.class);
                intent.putExtra("post_id", serialId);
                intent.putExtra("type_post", "S");
                intent.putExtra("name_post", namePars);
                startActivity(intent);
            }
        });

        aboutView.setText(description);
        bazigarView.setText(bazigar);
        conteryView.setText(contery);
        janerView.setText(janer);
        kargardanView.setText(kargardan);
        keyfiatView.setText(keyfiat);
        langView.setText(lang);
        titleView.setText(namePars);
        nameLatinView.setText(nameLatin);
        salView.setText(salEnteshar);
        descUpdateView.setText(descriptUpdate);
        dateUpdateView.setText(dateUpdate);
        imageLoader = App.getApp(this).getImageLoader();
        // replace strips every ".." from the link before it is appended to the file host, e.g.
        // "../img/a.jpg" becomes "/img/a.jpg". The same address feeds both the serial image and
        // the cover image.
        imageLoader.loadImage("http://files.example"+imageLink.replace("..", ""), serialImage, 26,null);
        imageLoader.loadImageAuto("http://files.example"+imageLink.replace("..", ""), coverImage,null);

        faslRecycler = (RecyclerView) findViewById(R.id.recycler_expand);
        faslLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        faslRecycler.setLayoutManager(faslLayoutManager);
        // The adapter is attached before loadFasl runs, so its callback always finds it.
        faslAdapter = new FaslAdapter(SerialDetailActivity.this);
        faslRecycler.setAdapter(faslAdapter);
        ApiClientProvider.getApiClient();
        loadFasl();

        // Genres arrive separated by the Arabic comma; the first one drives the similar-series list
        genres = janer.split("،");
        similarRecycler = (RecyclerView) findViewById(R.id.recyclerViewOFMOshabeSerial);
        similarLayoutManager = new LinearLayoutManager(SerialDetailActivity.this,LinearLayoutManager.HORIZONTAL, false);
        similarRecycler.setLayoutManager(similarLayoutManager);
        similarRecycler.setItemAnimator(new DefaultItemAnimator());
        // The true flag and the app's shared ImageLoader are passed to the similar-serial adapter.
        serialAdapter = new SerialAdapter(SerialDetailActivity.this,true,App.getApp(SerialDetailActivity.this).getImageLoader());
        similarRecycler.setAdapter(serialAdapter);

        commentRecycler = (RecyclerView) findViewById(R.id.recyclerViewNazarSerisl);
        commentLayoutManager = new LinearLayoutManager(SerialDetailActivity.this,LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentRecycler.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new CommentAdapter(SerialDetailActivity.this,App.getApp(SerialDetailActivity.this).getImageLoader());
        commentRecycler.setAdapter(commentAdapter);

        // Triggered by scrolling the horizontal similar list; loadMore runs when the listener
        // decides the end is near.
        similarRecycler.addOnScrollListener(new EndlessScrollListener(similarLayoutManager) {
            @Override
            public boolean isLoading() {
                return lastPage;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // Set first, so the listener sees a load in progress during the delay below.
                loadingMore = true;
                // The page is advanced now, not when the response arrives, so loadNextPage
                // requests it and its failure paths step it back.
                page += 1;
                // A Handler created on the main thread posts to the main looper; loadNextPage
                // starts one second later with the same first genre used for the first page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage(genres[0].trim());
                    }
                }, 1000);
            }

        });

        sendCommentButton = (Button) findViewById(R.id.btnSendCommentSerial);
        // Both send buttons open the same dialog; the second is also the one the tutorial points
        // at.
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        sendCommentSButton = (Button) findViewById(R.id.btnSendCommentS);
        sendCommentSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        ApiClientProvider.getApiClient();
        // Runs after both adapters exist, because its callback and loadComments' callback add to
        // them.
        loadFirstPage(genres[0].trim());
        loadComments();

        backButton = findViewById(R.id.btnBackDSerial);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        unseenButton = (Button) findViewById(R.id.unseenSerial);
        // Marks this serial as seen. Only one serial id is stored, so marking another serial
        // replaces this one.
        unseenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the preferences asynchronously, while the button swap below happens
                // at once.
                SharedPreferences.Editor editor = otherPrefs.edit();
                editor.putBoolean("SeeState", true);
                editor.putString("idFilm",serialId);
                editor.apply();
                // seenButton is assigned further down in onCreate, but clicks are only delivered
                // after onCreate returns, so it is set by then.
                seenButton.setVisibility(View.VISIBLE);
                unseenButton.setVisibility(View.GONE);
            }
        });

        seenButton = (Button) findViewById(R.id.seenSerial);
        // Clears the seen mark, storing this serial id with a false state.
        seenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = otherPrefs.edit();
                editor.putBoolean("SeeState", false);
                editor.putString("idFilm",serialId);
                editor.apply();
                seenButton.setVisibility(View.GONE);
                unseenButton.setVisibility(View.VISIBLE);
            }
        });
        // The seen button shows only if the stored state is true and belongs to this serial. When
        // seeState is false, the && skips the equals call; when it is true, savedSerialId was
        // written alongside it by the buttons above.
        if(seeState&&savedSerialId.equals(serialId)){
            seenButton.setVisibility(View.VISIBLE);
            unseenButton.setVisibility(View.GONE);
        }else {
            seenButton.setVisibility(View.GONE);
            unseenButton.setVisibility(View.VISIBLE);
        }
        likeButton = (Button) findViewById(R.id.likeSerial);
        // likeButton is the visible control while this serial is in the user's likes; tapping it
        // deletes the like.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The request carries the S marker, the username from the stored token and
                    // this serial's id; any exception while building or sending it is only
                    // printed.
                    ResultsFavorite resultsFavorite = new ResultsFavorite("S",App.getApp(SerialDetailActivity.this).
                            getTokenResponse().getUserName(),serialId);
                    ApiClientProvider.getApiClient().deleteLike(resultsFavorite).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only 200 swaps the buttons back to dislikeButton; 404 shows an error
                            // toast, and any other code changes nothing.
                            if (response.code()==200) {
                                dislikeButton.setVisibility(View.VISIBLE);
                                likeButton.setVisibility(View.GONE);
                            }else if(response.code()==404){
                                Toast toast = Toast.makeText(SerialDetailActivity.this,
                                        String.format("خطایی رخ داده است از لیست شما حذف نشد"), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast toast = Toast.makeText(SerialDetailActivity.this,
                                    "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dislikeButton = (Button) findViewById(R.id.dislikeSerial);
        // dislikeButton is the visible control while this serial is not liked; tapping it saves a
        // like, or opens the login prompt if the stored flag says the user is not logged in.
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loggedIn) {
                    try {
                        ResultsFavorite resultsFavorite = new ResultsFavorite("S",
                                App.getApp(SerialDetailActivity.this).getTokenResponse().getUserName(),serialId);
                        ApiClientProvider.getApiClient().saveLike(resultsFavorite).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // A saved like is confirmed by 201, unlike the delete, which
                                // expects 200.
                                if (response.code()==201) {
                                    dislikeButton.setVisibility(View.GONE);
                                    likeButton.setVisibility(View.VISIBLE);
                                }else if(response.code()==404){
                                    Toast toast = Toast.makeText(SerialDetailActivity.this,
                                            String.format("خطایی رخ داده است به لیست شما اضافه نگردید"), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Toast toast = Toast.makeText(SerialDetailActivity.this,
                                        "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoginDialog();
                }

            }

        });

        alertButton = (Button) findViewById(R.id.alertSerial);
        // alertButton is visible while an alert is set; tapping it deletes the alert with the same
        // S, username and id triple.
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ResultsFavorite resultsFavorite = new ResultsFavorite("S",App.getApp(SerialDetailActivity.this).
                            getTokenResponse().getUserName(),serialId);
                    ApiClientProvider.getApiClient().deleteAlert(resultsFavorite).enqueue(new Callback<ResultsFavorite>() {
                        @Override
                        public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {

                            // The delete counts as done only on 302, the same code checkAlertState
                            // reads as an alert existing.
                            if (response.code()==302) {
                                unalertButton.setVisibility(View.VISIBLE);
                                alertButton.setVisibility(View.GONE);
                                Toast toast = Toast.makeText(SerialDetailActivity.this,
                                        String.format("اط لیست انتظار شما حذف گردید"), Toast.LENGTH_LONG);
                                toast.show();
                            }else if(response.code()==404){
                                Toast toast = Toast.makeText(SerialDetailActivity.this,
                                        String.format("خطایی رخ داده است به لیست شما اضافه نگردید"), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                        @Override
                        public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                            Toast toast = Toast.makeText(SerialDetailActivity.this,
                                    "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        unalertButton = (Button) findViewById(R.id.unalertSerial);
        // Saves an alert for this serial when the stored login flag allows it, and otherwise opens
        // the login prompt.
        unalertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    try {
                        ResultsFavorite resultsFavorite = new ResultsFavorite("S",
                                App.getApp(SerialDetailActivity.this).getTokenResponse().getUserName(),serialId);
                        ApiClientProvider.getApiClient().saveAlert(resultsFavorite).enqueue(new Callback<ResultsFavorite>() {
                            @Override
                            public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {

                                // Both 302 and 201 are treated as success with the same button
                                // swap and toast.
                                if (response.code()==302) {
                                    unalertButton.setVisibility(View.GONE);
                                    alertButton.setVisibility(View.VISIBLE);
                                    Toast toast = Toast.makeText(SerialDetailActivity.this,
                                            String.format("به لیست انتظار شما اضافه گردید"), Toast.LENGTH_LONG);
                                    toast.show();
                                }else if (response.code()==201) {
                                    unalertButton.setVisibility(View.GONE);
                                    alertButton.setVisibility(View.VISIBLE);
                                    Toast toast = Toast.makeText(SerialDetailActivity.this,
                                            String.format("به لیست انتظار شما اضافه گردید"), Toast.LENGTH_LONG);
                                    toast.show();
                                }else if(response.code()==404){
                                    Toast toast = Toast.makeText(SerialDetailActivity.this,
                                            String.format("خطایی رخ داده است به لیست شما اضافه نگردید"), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                            @Override
                            public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                                Toast toast = Toast.makeText(SerialDetailActivity.this,
                                        "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoginDialog();
                }

            }

        });

        // Read only after the listeners are attached, but those listeners check loggedIn at click
        // time, so they see this value. If the key is missing, the static field keeps its earlier
        // value, or false on first use.
        appPrefs = getSharedPreferences("com.lorvavik.arianaapp", MODE_PRIVATE);
        if(appPrefs.contains("loggedin")){
            loggedIn = appPrefs.getBoolean("loggedin",false);
        }

        // These run after the default button visibility is set, so a later 302 response can
        // override it.
        checkLikeState();
        checkAlertState();
        showTutorial();
    }
    /**
     * A single neutral button opens RegisterActivity and then dismisses the prompt; any other
     * dismissal just closes it.
     */
    public  void showLoginDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار نوا مووی ثبت نام کنید");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "ثبت نام", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                Intent intent = new Intent(SerialDetailActivity.this, RegisterActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Asks whether this user already likes this serial; only a 302 response switches to
     * likeButton, and anything else keeps dislikeButton.
     */
    public void checkLikeState(){
        ApiClientProvider.getApiClient().getLikeOnex(App.getApp(this).getTokenResponse().getUserName(),"S",serialId).enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if(response.code()==302) {
                    dislikeButton.setVisibility(View.GONE);
                    likeButton.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /**
     * Builds a fresh comment dialog on each call when the user is logged in, and otherwise shows
     * the login prompt instead.
     */
    public void showCommentDialog() {
        if (loggedIn) {
            commentDialog = new Dialog(this, android.R.style.Theme_Dialog);
            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.setContentView(R.layout.send_comment);
            // Later overridden by the false setting below, which is the one in effect when the
            // dialog shows.
            commentDialog.setCanceledOnTouchOutside(true);
            final EditText commentEditText = (EditText) commentDialog.findViewById(R.id.txtComment);
            final TextView msgDialog = (TextView) commentDialog.findViewById(R.id.msg);
            final Button closeBtn = (Button) commentDialog.findViewById(R.id.btnClose);
            final Button cancelBtn = (Button) commentDialog.findViewById(R.id.btnEnserafNazar);
            final Button saveBtn = (Button) commentDialog.findViewById(R.id.btnSabtNazar);

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The emptiness test runs on the untrimmed text, while the trim is applied
                        // only to the text that is sent.
                        if (commentEditText.getText().toString().isEmpty()) {
                            Toast toast = Toast.makeText(SerialDetailActivity.this,
                                    "نظر شما ارسال نشد،متن نظر خالی می باشد!", Toast.LENGTH_LONG);
                            toast.show();
                        }else{
                            // The comment carries the S marker, the username from the stored
                            // token, the trimmed text and this serial's id.
                            Comment comments = new Comment("S", App.getApp(SerialDetailActivity.this).getTokenResponse().getUserName(),commentEditText.getText().toString().trim(),serialId);
                            ApiClientProvider.getApiClient().saveComment(comments).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    // On 200 the dialog stays open but swaps to its message view:
                                    // save and cancel are hidden and only the close button
                                    // remains.
                                    if (response.code()==200) {
                                        msgDialog.setVisibility(View.VISIBLE);
                                        closeBtn.setVisibility(View.VISIBLE);
                                        saveBtn.setVisibility(View.GONE);
                                        cancelBtn.setVisibility(View.GONE);
                                    }else if(response.code()==404){
                                        Toast toast = Toast.makeText(SerialDetailActivity.this,
                                                String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast toast = Toast.makeText(SerialDetailActivity.this,
                                            "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // dismiss and cancel both close the dialog; cancel also fires any cancel listener,
            // though none is set here.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentDialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        commentDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            commentDialog.setCanceledOnTouchOutside(false);
            // Keeps the soft keyboard from opening on its own when the dialog appears.
            commentDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Sizing is applied just before show, after the content view is set, and uses the
            // screen width in pixels at that moment.
            setupDialog(commentDialog);
            commentDialog.show();
        } else {
            showLoginDialog();
        }
    }
}
