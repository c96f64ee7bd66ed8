/*
 * Builds the music home screen: a timed image slider, a three-column grid, a horizontal
 * suggestions row that pages as it scrolls, and a vertical album list. Buttons and three category
 * tiles swap in MusicListFragment with a "Sender" argument and, for the tiles, a "sabkType".
 * onCreateView wires the views and adapters, then fires four Retrofit requests whose callbacks
 * fill the adapters on the main thread. Only the suggestions row pages further:
 * PagingScrollListener bumps currentPage and, after a delay, loadMoreSuggestions fetches that page
 * and clears isLoading. The fragment's own Handler drives the slider until onDestroyView clears
 * it.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ApiClientProvider;
import app.adapter.MusicAdapter;
import app.adapter.MusicResultsAdapter;
import app.adapter.MusicSliderAdapter;

import com.lorvavik.arianaapp.Model.Music;
import com.lorvavik.arianaapp.Model.MusicSlider;
import com.lorvavik.arianaapp.Model.ResultsMusic;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.View.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MusicFragment extends Fragment
{

    /**
     * Hidden by whichever grid, album or first suggestions response succeeds first; a failed
     * request never hides it, and neither do the slider or later suggestion pages.
     */
    ProgressBar progressBar;
    /**
     * reachedEnd and maxPage serve the grid's and the albums' single page. The suggestions row,
     * which PagingScrollListener pages, keeps its own count and end below.
     */
    boolean isLoading=false,reachedEnd=false;
    private  int maxPage=0;
    /**
     * Shared page counter: buildMusicCall and buildAlbumCall read it for their single request,
     * while PagingScrollListener advances it for the suggestions row. The grid and album calls get
     * page 0 because onCreateView resets it just before issuing them.
     */
    int currentPage=0;
    // the suggestions row's own page count and end, so that the other lists' answers neither end nor extend it
    private int maxPageP=0;
    private boolean reachedEndP=false;
    ImageButton menuButton,musicListButton;
    TextView pishnahadButton,albumButton;
    /**
     * Two separate MusicResultsAdapter instances, so showLoading or hideLoading on the suggestions
     * row never touches the grid's loading row.
     */
    MusicResultsAdapter musicAdapter,pishnahadAdapter;
    MusicAdapter alphabeticalAdapter;
    RecyclerView musicRecycler,pishnahadRecycler,albumRecycler;
    LinearLayoutManager gridManager,sliderManager,albumManager;
    /**
     * Static, so it refers to the pager of the most recently created view; showSliders and the
     * slide runnable act on whichever pager was assigned last.
     */
    private static ViewPager sliderPager;
    /**
     * Number of slides in the current slider adapter, set in showSliders and used to wrap
     * slideIndex.
     */
    private static int sliderCount;
    /**
     * Created with the Looper of the thread that constructs the fragment; onDestroyView empties
     * it, which ends the slider loop.
     */
    Handler handler = new Handler();
    Runnable slideRunnable;
    /**
     * Milliseconds both before the first slide change and between later ones.
     */
    int slideDelayMs=5000;
    /**
     * Index of the slide shown last; it starts at -1 so the first tick moves to slide 0.
     */
    private int[] slideIndex = { -1 };
    /**
     * All four requests start here at once and their callbacks can arrive in any order. Each
     * successful one hides progressBar; the grid's and the albums' write reachedEnd.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View Layout = inflater.inflate(R.layout.music, container, false);

        sliderPager=(ViewPager) Layout.findViewById(R.id.slidePagerMusic);

        menuButton=(ImageButton) Layout.findViewById(R.id.btnMenuMusic);
        // Calls toggleDrawer on the host, so the host must be a MainActivity or the cast throws
        // ClassCastException.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).toggleDrawer();
            }
        });

        FrameLayout musicItem1=(FrameLayout)Layout.findViewById(R.id.musicItem);
        // Each category tile opens MusicListFragment with Sender "TakFilter" and a sabkType
        // string, which MusicListFragment matches against its tab titles to choose the starting
        // tab.
        musicItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag2;
                FragmentManager fm2;
                frag2 = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("sabkType","آهنگ ایرانی");
                bun.putString("Sender","TakFilter");
                frag2.setArguments(bun);
                fm2 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                // replace plus addToBackStack(null) lets Back return to this screen, which then
                // rebuilds its view through onCreateView.
                ft2.replace(R.id.frame_content, frag2);
                ft2.addToBackStack(null);
                ft2.commit();
            }
        });

        FrameLayout musicItem2=(FrameLayout)Layout.findViewById(R.id.musicItemAfghan);
        // Same as the first tile, differing only in the sabkType value.
        musicItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag2;
                FragmentManager fm2;
                frag2 = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("sabkType","آهنگ افغانی");
                bun.putString("Sender","TakFilter");
                frag2.setArguments(bun);
                fm2 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                ft2.replace(R.id.frame_content, frag2);
                ft2.addToBackStack(null);
                ft2.commit();
            }
        });

        FrameLayout musicItem3=(FrameLayout)Layout.findViewById(R.id.musicItemSayer);
        musicItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag2;
                FragmentManager fm2;
                frag2 = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("sabkType","آهنگ خارجی");
                bun.putString("Sender","TakFilter");
                frag2.setArguments(bun);
                fm2 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();
                ft2.replace(R.id.frame_content, frag2);
                ft2.addToBackStack(null);
                ft2.commit();
            }
        });

        musicListButton=(ImageButton)Layout.findViewById(R.id.btnMusicList);
        // The list button and the suggestions header both send Sender "Tak", which makes
        // MusicListFragment select and retitle its third tab.
        musicListButton.setOnClickListener(new View.OnClickListener() {
                 @Override
            public void onClick(View v) {
                Fragment frag;
                FragmentManager fm;
                frag = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("Sender","Tak");
                frag.setArguments(bun);
                fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_content, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        pishnahadButton=(TextView) Layout.findViewById(R.id.btnShowPishnahadMusic);
        pishnahadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag;
                FragmentManager fm;
                frag = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("Sender","Tak");
                frag.setArguments(bun);
                fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_content, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        albumButton=(TextView) Layout.findViewById(R.id.btnShowAlbum);
        // Sender "Album" makes MusicListFragment select the third tab and change both its adapter
        // title and its visible label.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment frag;
                FragmentManager fm;
                frag = new MusicListFragment();
                Bundle  bun=new Bundle();
                bun.putString("Sender","Album");
                frag.setArguments(bun);
                fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_content, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        Random r=new Random();
        // n is the suggestions row's starting page, 0, 1 or 2 at random. It goes to both
        // loadFilteredMusic and PagingScrollListener, so later pages continue from it.
        int n=0+r.nextInt(3);
        r.nextInt(3);
        musicRecycler = Layout.findViewById(R.id.recyclerViewOFMusic);
        albumRecycler = Layout.findViewById(R.id.recyclerViewOFAlbum);
        pishnahadRecycler = Layout.findViewById(R.id.recyclerViewOFPishnahadMusic);
        progressBar=Layout.findViewById(R.id.main_progress_music);
        gridManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Three columns, so the grid's single request for 9 items fills exactly three rows.
        gridManager = new GridLayoutManager(getActivity(), 3);
        // Horizontal layout for the suggestions row; PagingScrollListener is built over this same
        // manager.
        sliderManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        albumManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        musicRecycler.setLayoutManager(gridManager);
        pishnahadRecycler.setLayoutManager(sliderManager);
        albumRecycler.setLayoutManager(albumManager);
        musicRecycler.setItemAnimator(new DefaultItemAnimator());
        musicAdapter = new MusicResultsAdapter(getActivity(),true,App.getApp(getActivity()).getImageLoader(),"Tak");
        alphabeticalAdapter = new MusicAdapter(getActivity(),false,App.getApp(getActivity()).getImageLoader(),"Album");
        pishnahadAdapter = new MusicResultsAdapter(getActivity(),true,App.getApp(getActivity()).getImageLoader(),"Tak");
        musicRecycler.setAdapter(musicAdapter);
        albumRecycler.setAdapter(alphabeticalAdapter);
        pishnahadRecycler.setAdapter(pishnahadAdapter);
        // Only the suggestions row gets a paging listener; the grid and the album list load once.
        pishnahadRecycler.addOnScrollListener(new PagingScrollListener(this,sliderManager,n));
        // a view rebuilt from the back stack asks for the first pages again
        currentPage=0;
        reachedEndP=false;
        ApiClientProvider.getApiClient();
        loadSliders();
        loadMusicList();
        loadAlphabeticalMusic();
        loadFilteredMusic(n);
        return Layout;
    }

    /**
     * Callers invoke this only inside their response.isSuccessful() branch.
     */
    private List<ResultsMusic> parseMusic(Response<Music> response) {
        // Retrofit returns a non-null body only for successful responses, which is why every
        // caller checks isSuccessful first.
        return response.body().getResultsMusic();
    }

    private Call<Music> buildMusicCall() {
        // Grid request: 9 items of page currentPage, filtered by the filterM string resource.
        return ApiClientProvider.getApiClient().getMusicx(getString(R.string.filterM),currentPage,9);
    }

    private Call<Music> buildAlbumCall() {
        // Album request: 4 items of page currentPage, filtered by the filterMA string resource,
        // through getAlnumx.
        return ApiClientProvider.getApiClient().getAlnumx(getString(R.string.filterMA),currentPage,4);
    }

    private void loadMusicList() {
        buildMusicCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if(response.isSuccessful()) {
                    List<ResultsMusic> items = parseMusic(response);
                    // Hidden before the items are added, so the bar goes away as soon as any one
                    // list has data.
                    progressBar.setVisibility(View.GONE);
                    musicAdapter.addMusics(items);
                    if (currentPage < maxPage) {
                        musicAdapter.showLoading();
                    }else{
                        reachedEnd=true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable throwable) {
                // Only IOExceptions, the network-level failures, are logged; any other throwable
                // is dropped without a trace and the grid stays empty.
                boolean flag = throwable instanceof IOException;
                if (flag) {
                    Log.d("فراخوانی","خطا"+throwable.getMessage()+"میده");
                }
            }
        });
    }

    private void loadAlphabeticalMusic() {
        // Called once from onCreateView, so the album list only ever holds this one page of 4
        // items.
        buildAlbumCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if(response.isSuccessful()) {
                    List<ResultsMusic> items = parseMusic(response);
                    progressBar.setVisibility(View.GONE);
                    alphabeticalAdapter.addItems(items);
                    // Every successful album response sets reachedEnd, which the suggestions
                    // row's paging does not read.
                    reachedEnd=true;
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable throwable) {
                boolean flag = throwable instanceof IOException;
                if (flag) {
                    Log.d("فراخوانی","خطا"+throwable.getMessage()+"میده");
                }
            }
        });
    }

    /**
     * Inner class, so isLoading, reachedEndP and currentPage here are the enclosing fragment's
     * fields. The fragment reference is used only to call loadMoreSuggestions.
     */
    class PagingScrollListener extends com.lorvavik.arianaapp.Utils.EndlessScrollListener {
        final MusicFragment fragment;
        /**
         * The random page n the row started from; added to currentPage to get the next page
         * number.
         */
        final int startPage;
        PagingScrollListener(MusicFragment inst, LinearLayoutManager mgr,int start) {
            super(mgr);
            fragment = inst;
            startPage=start;
        }
        @Override
        public boolean isLoading() {
            return isLoading;
        }
        @Override
        public boolean isLastPage() {
            return reachedEndP;
        }
        @Override
        protected void loadMore() {
            // Set before the 1 s delay, so isLoading() reports true through the wait. Only
            // loadMoreSuggestions's answer or failure clears it.
            isLoading = true;
            // Incremented before the delayed request so the runnable reads the new value; with
            // start 2, the first loadMore asks for page 3.
            currentPage++;
            // A new Handler rather than the field, so onDestroyView's removeCallbacksAndMessages
            // does not cancel this post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()  {
                    // the page after the last one shown: with n = 1, pages 2, 3, … in turn
                    fragment.loadMoreSuggestions(startPage+currentPage);
                }
            }, 1000);
        }

    }

    private void loadSliders() {

            // Only a successful answer builds the adapter and starts the rotation; on failure the
            // pager stays empty and no timer is posted.
            ApiClientProvider.getApiClient().getMusicSliderx().enqueue(new Callback<List<MusicSlider>>() {
                @Override
                public void onResponse(Call<List<MusicSlider>> call, Response<List<MusicSlider>> response) {
                if(response.isSuccessful()){
                List<MusicSlider> list = response.body();
                    showSliders(list);
                }
            }

            @Override
            public void onFailure(Call<List<MusicSlider>> call, Throwable throwable) {
                boolean flag = throwable instanceof IOException;
                if (flag) {
                    Log.d("فراخوانی","خطا"+throwable.getMessage()+"میده");
                }
            }
        });
    }

    private void showSliders(final List<MusicSlider> list) {
        // A new adapter replaces the pager's content each time the slider list arrives.
        MusicSliderAdapter sliderAdapter=new MusicSliderAdapter(getActivity(),list,App.getApp(getActivity()).getImageLoader());
        sliderPager.setAdapter(sliderAdapter);
        // An empty list gives sliderCount 0, so each tick resets slideIndex to 0 and asks the
        // empty pager for item 0.
        sliderCount=list.size();
        // advance the slider every slideDelayMs, wrapping back to the first page
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 3 slides the index runs 0, 1, 2, 0, … advancing one step every
                // slideDelayMs.
                slideIndex[0]++;
                if (slideIndex[0] >= sliderCount)
                    slideIndex[0] = 0;
                sliderPager.setCurrentItem(slideIndex[0]);
                slideRunnable = this;
                // Reposts itself, so the loop keeps going until onDestroyView clears the handler's
                // queue.
                handler.postDelayed(this, slideDelayMs);
            }
        }, slideDelayMs);
    }

    // stops the slider loop, so a rebuilt view does not start a second one on the same pager
    @Override
    public void onDestroyView() {
        // A null token removes every callback and message queued on this handler, including the
        // pending slide.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Later pages of the suggestions row, 10 items each as its first.
     */
    private void loadMoreSuggestions(int page) {
        // The page number arrives from PagingScrollListener as startPage plus currentPage, not as
        // currentPage alone.
        Call<Music> call = ApiClientProvider.getApiClient().getMusicx(getString(R.string.filterM),page,10);
        call.enqueue(new Callback<Music>() {
            @Override
            public void onResponse(Call<Music> call, Response<Music> response) {
                if(response.isSuccessful()) {
                    // The loading row left by the previous page is removed before the new items
                    // are appended, so it never sits between two pages.
                    pishnahadAdapter.hideLoading();
                    // Cleared here on success and in onFailure, which lets the scroll listener ask
                    // for the next page.
                    isLoading=false;
                    List<ResultsMusic> items = parseMusic(response);
                    pishnahadAdapter.addMusics(items);
                    // the row ends at the first page past the last, as page 3 of pages 0 to 2
                    if (page < maxPageP) {
                        pishnahadAdapter.showLoading();
                    }else{
                        reachedEndP=true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Music> call, Throwable throwable) {
                // The loading row stays; the next scroll to it asks for the same page again.
                throwable.printStackTrace();
                // Undoes loadMore's increment, so startPage plus currentPage names the failed page
                // again.
                currentPage--;
                isLoading=false;

            }
        });
    }
    /**
     * Suggestions row: 10 items from page n. It shares progressBar with the other
     * loaders.
     */
    private void loadFilteredMusic(int page) {
            // Requests page n, not currentPage, so the row opens at the random page. maxPageP is
            // set only from this answer.
            ApiClientProvider.getApiClient().getMusicx(getString(R.string.filterM), page, 10).enqueue(new Callback<Music>() {

                @Override
                public void onResponse(Call<Music> call, Response<Music> response) {
                    if (response.isSuccessful()) {
                        List<ResultsMusic> items = parseMusic(response);
                        progressBar.setVisibility(View.GONE);
                        pishnahadAdapter.addMusics(items);
                        // Total page count from this first answer; loadMoreSuggestions compares
                        // each later page number against it.
                        maxPageP = response.body().getTotalPages();
                        // Compares currentPage, normally still 0 here, rather than n. For example,
                        // 0 with 3 total pages gives 0 < 3, so a loading row appears and paging
                        // stays open.
                        if (currentPage < maxPageP) {
                            pishnahadAdapter.showLoading();
                        } else {
                            reachedEndP = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<Music> call, Throwable throwable) {
                    boolean flag = throwable instanceof IOException;
                    if (flag) {
                        Log.d("فراخوانی", "خطا" + throwable.getMessage() + "میده");
                    }

                }
            });
    }

}
