/*
 * Builds the live screen: an auto-advancing image slider plus three horizontal lists, two of them
 * paged from one client call with different category strings and the third filled from a separate
 * endpoint. onCreateView wires the views, starts the slider timer and fires the three first
 * requests; each response callback appends to its own adapter and hides the shared progress bar.
 * Each paged list keeps its own page number, total, loading and end flags, which its scroll
 * listener and its load methods read and write together. The slider timer is started in
 * onCreateView and cancelled in onDestroyView, so the two must stay paired.
 */
package app.ui.screens;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ApiClientProvider;
import app.adapter.ChannelLiveAdapter;
import app.adapter.LiveResultsAdapter;
import app.adapter.LiveSliderPagerAdapter;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Api.ApiLive;
import com.lorvavik.arianaapp.Api.EmptyBodyConverterFactory;
import com.lorvavik.arianaapp.Model.ChannelLive;
import com.lorvavik.arianaapp.Model.Live;
import com.lorvavik.arianaapp.Model.LiveModel;
import com.lorvavik.arianaapp.Model.ResultsLive;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;
import com.lorvavik.arianaapp.View.MainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by MainActivity, because the menu button casts getActivity() to it.
 */
public class LiveFragment extends Fragment {
    private static final String[] sliderImages = {
            "http://dl.slides.example/slider/live/1.jpg",
            "http://dl.slides.example/slider/live/2.jpg",
            "http://dl.slides.example/slider/live/3.jpg"};
    /**
     * The slider state is static, so it is shared by every instance of this fragment and outlives
     * the view that set it.
     */
    private static int currentSlide;
    private static ViewPager slidePager;
    private static CirclePageIndicator pageIndicator;
    private static int slideCount;
    RecyclerView channelRecycler,serialRecycler,sarasariRecycler;
    LiveResultsAdapter channelAdapter,serialAdapter;
    ChannelLiveAdapter sarasariAdapter;
    LinearLayoutManager channelLayoutManager,serialLayoutManager,sarasariLayoutManager;
    ProgressBar progressBar;
    ImageButton menuButton;
    /**
     * Built once on first use by loadLiveList and then reused by all later calls and instances.
     */
    private static Retrofit retrofit;
    /**
     * These four fields page the first list; the second list has its own below.
     */
    private boolean loadingMore = false;
    private boolean reachedEnd = false;
    private  int totalPages = 0;
    private  int pageNumber = 0;
    // the second list's own counters, so that paging one list neither moves nor stops the other
    private boolean loadingMoreS = false;
    private boolean reachedEndS = false;
    private int totalPagesS = 0;
    private int pageNumberS = 0;
    // the slider's timer, cancelled with the view that started it
    private Timer slideTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.live, container, false);
        slidePager =  v.findViewById(R.id.slidePagerLive);
        pageIndicator =  v.findViewById(R.id.indicatorLive);
        // Called before the lists are set up because it needs only the pager and indicator found
        // just above.
        setupSlider();
        menuButton= v.findViewById(R.id.btnMenuLive);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleDrawer();

            }
        });
        channelRecycler = v.findViewById(R.id.recyclerViewLiveA);
        serialRecycler = v.findViewById(R.id.recyclerViewLiveS);
        sarasariRecycler = v.findViewById(R.id.recyclerViewSarasari);
        progressBar = v.findViewById(R.id.main_progress_Live);
        channelLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        serialLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        sarasariLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        channelRecycler.setLayoutManager(channelLayoutManager);
        serialRecycler.setLayoutManager(serialLayoutManager);
        sarasariRecycler.setLayoutManager(sarasariLayoutManager);
        channelRecycler.setItemAnimator(new DefaultItemAnimator());
        serialRecycler.setItemAnimator(new DefaultItemAnimator());
        sarasariRecycler.setItemAnimator(new DefaultItemAnimator());
        // The first two lists share one adapter type, while the third uses a channel adapter with
        // its own add method.
        channelAdapter = new LiveResultsAdapter(getActivity(), App.getApp(getActivity()).getImageLoader());
        serialAdapter = new LiveResultsAdapter(getActivity(), App.getApp(getActivity()).getImageLoader());
        sarasariAdapter = new ChannelLiveAdapter(getActivity());
        channelRecycler.setAdapter(channelAdapter);
        serialRecycler.setAdapter(serialAdapter);
        sarasariRecycler.setAdapter(sarasariAdapter);

        channelRecycler.addOnScrollListener(new EndlessScrollListener(channelLayoutManager) {
            @Override
            public boolean isLoading() {
                return reachedEnd;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }

            @Override
            protected void loadMore() {
                // Marking the load and bumping the page happen at once, while the request itself
                // runs a second later on the main thread. The failure path of loadMoreAfghan
                // undoes both.
                loadingMore = true;
                pageNumber = pageNumber + 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreAfghan();
                    }
                }, 1000);
            }
        });
        serialRecycler.addOnScrollListener(new EndlessScrollListener(serialLayoutManager) {
            @Override
            public boolean isLoading() {
                return reachedEndS;
            }

            @Override
            public boolean isLastPage() {
                return loadingMoreS;
            }

            @Override
            protected void loadMore() {
                // Same steps as the first list, but only the S-suffixed counters change, so the
                // two lists page independently.
                loadingMoreS = true;
                pageNumberS = pageNumberS + 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreSarasari();
                    }
                }, 1000);
            }
        });

        ApiClientProvider.getApiClient();
        // The three first requests run in parallel, and whichever succeeds first hides the
        // progress bar.
        loadAfghanPage();
        loadSarasariPage();
        loadLiveList();
        return  v;
    }


    private void setupSlider() {
        //applying adapter to pager
        slidePager.setAdapter(new LiveSliderPagerAdapter(getActivity(),sliderImages));
        //setting limit before recreate them while fragment transaction
        slidePager.setOffscreenPageLimit(3);
        //setting viewpager to indicator
        pageIndicator.setViewPager(slidePager);
        Resources r =getResources();
        // The indicator radius is 2 dp turned into pixels; for example a density of 3 gives a 6 px
        // radius.
        float radius= r.getDisplayMetrics().density * 2;
        pageIndicator.setRadius(radius);
        // Used by the runnable to wrap the index; with the three images here it wraps when
        // currentSlide reaches 3.
        slideCount =sliderImages.length;
        // Created on the main thread in onCreateView, so posts from the timer thread run on the
        // main thread where the pager may be touched.
        final Handler handler = new Handler();
        //defining runnable for post repeatedly
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Resets to the first slide once the index has run past the last one, before it is
                // used as a page.
                if (currentSlide==slideCount){
                    currentSlide=0;
                }
                // The post-increment shows the current index and leaves the next one ready for the
                // following tick.
                slidePager.setCurrentItem(currentSlide++,true);
            }
        };

        //defining new timer
        slideTimer = new Timer();
        // The timer runs on its own thread, so it only posts to the handler; the first tick comes
        // after 6 seconds and then every 10 seconds.
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        },6000,10000);

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records pages the user picks by hand, so the next tick carries on from that
                // page.
                currentSlide=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onDestroyView() {
        // slideTimer is always set by setupSlider in onCreateView, so it is non-null here.
        // Cancelling it stops further posts to the pager of a destroyed view.
        slideTimer.cancel();
        super.onDestroyView();
    }

    private Call<Live> fetchAfghanLive() {
        // Reads pageNumber at call time, so the page requested is whatever the counter holds when
        // the request is built; 12 results per page.
        return ApiClientProvider.getApiClient().getLivex("افغانستان",pageNumber,12);
    }
    /**
     * Expects a successful response with a body.
     */
    private List<ResultsLive> extractResults(Response<Live> response) {
        return response.body().getResultsLive();
    }
    private void loadAfghanPage(){
        fetchAfghanLive().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    List<ResultsLive> results = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    channelAdapter.addResults(results);
                    // totalPages is only set here, by the first page; later pages compare against
                    // this value.
                    totalPages = response.body().getTotalPages();
                    // For example, with totalPages 3 the first request (page 0) shows the loading
                    // footer for more pages; if totalPages is 0 the list is marked ended at once.
                    if (pageNumber < totalPages)
                        channelAdapter.showLoading();
                    else
                        reachedEnd = true;
                }}

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
            }
        });
    }
    private void loadMoreAfghan() {
        fetchAfghanLive().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    // The footer added by the previous response is removed before the new results
                    // are appended, so at most one footer is shown.
                    channelAdapter.hideLoading();
                    loadingMore = false;
                    List<ResultsLive> results = extractResults(response);
                    channelAdapter.addResults(results);
                    // For example, with totalPages 3, pages 1 and 2 add a new footer and page 3
                    // marks the end.
                    if (pageNumber != totalPages) {
                        channelAdapter.showLoading();
                    }
                    else{
                        reachedEnd=true;
                    }
                    // Runs after the check above, because with totalPages 0 that check added a
                    // footer at page 1; this removes it again and ends paging.
                    if (totalPages ==0){
                        channelAdapter.hideLoading();
                        reachedEnd=true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                // the next scroll asks for the same page again
                pageNumber = pageNumber - 1;
                loadingMore = false;
            }
        });
    }
    private Call<Live> fetchSarasariLive() {
        // Same request as the first list with a different category string, paged by pageNumberS.
        return ApiClientProvider.getApiClient().getLivex("سایر",pageNumberS,12);
    }
    private void loadSarasariPage(){
        fetchSarasariLive().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    List<ResultsLive> results = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    // This first page of the second category feeds serialAdapter, which is bound
                    // to serialRecycler.
                    serialAdapter.addResults(results);
                    // As with the first list, only this first response sets the total that
                    // loadMoreSarasari compares against.
                    totalPagesS = response.body().getTotalPages();
                    if (pageNumberS < totalPagesS)
                        serialAdapter.showLoading();
                    else
                        reachedEndS = true;
                }}

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
            }
        });
    }
    private void loadMoreSarasari() {
        fetchSarasariLive().enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    serialAdapter.hideLoading();
                    loadingMoreS = false;
                    List<ResultsLive> results = extractResults(response);
                    serialAdapter.addResults(results);
                    // Same end rule as the first list: a footer is added until pageNumberS equals
                    // totalPagesS.
                    if (pageNumberS != totalPagesS) {
                        serialAdapter.showLoading();
                    }
                    else{
                        reachedEndS=true;
                    }
                    // Removes the footer the check above added when the server reports no pages.
                    if (totalPagesS ==0){
                        serialAdapter.hideLoading();
                        reachedEndS=true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                t.printStackTrace();
                // Undoes the increment from loadMore so that the same page is asked for again on
                // the next scroll.
                pageNumberS = pageNumberS - 1;
                loadingMoreS = false;
            }
        });
    }
    private List<ChannelLive> extractChannels(Response<LiveModel> response) {
        // Only the channels of the first category are used; an empty category list makes get(0)
        // throw.
        return response.body().getCategories().get(0).getChannels();
    }
    private void loadLiveList() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        OkHttpClient client = httpClient.build();
        GsonBuilder gsonBuilder = new Gson().newBuilder();
        // Lenient parsing lets Gson accept JSON that does not follow the strict grammar.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        // The client and Gson above are only used the first time, when the shared Retrofit
        // instance is built.
        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://sepehr.irib.ir/api/v1.0.1/")
                    .addConverterFactory(new EmptyBodyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .client(client)
                    .build();
        ApiLive apiLive = retrofit.create(ApiLive.class);
        apiLive.listLive().enqueue(new Callback<LiveModel>() {

            @Override
            public void onResponse(Call<LiveModel> call, Response<LiveModel> response) {
                if (response.isSuccessful()) {
                    List<ChannelLive> channels = extractChannels(response);
                    progressBar.setVisibility(View.GONE);
                    // This endpoint fills the third list, sarasariRecycler, which has no scroll
                    // paging.
                    sarasariAdapter.addChannels(channels);
                }
            }
            @Override
            public void onFailure(Call<LiveModel> call, Throwable t) {
            }
        });
    }
}
