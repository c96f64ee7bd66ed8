/*
 * Shows music items in a three-column grid, loaded page by page through ApiClientProvider's
 * service, for one of two fixed labels (single tracks or albums) or for any other word.
 * onCreateView picks the first request and the adapter's filterType from the word, and the scroll
 * listener posts nextPageRunnable for the label lists or pageRunnable for word lists after one
 * second. The next-page loaders read totalPages from each response to decide when paging stops.
 * search replaces the list with one page of matches or goes back to the word passed to
 * newInstance. onCreate must run first, because it builds the handler and runnables the listener
 * posts.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ApiClientProvider;
import app.adapter.MusicResultsAdapter;

import com.lorvavik.arianaapp.Model.Music;
import com.lorvavik.arianaapp.Model.ResultsMusic;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.DividerItemDecoration;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class MusicListItemFragment extends Fragment {
    MusicResultsAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String filterWord;
    /**
     * Passed to MusicResultsAdapter as it is built: set to Tak for the single-track label and for
     * other words, and to Album for the album label.
     */
    String filterType;
    private Runnable pageRunnable;
    private boolean isWordFilterActive = false;
    private Handler scrollHandler; //runnables should be posted to a Handler - This Handler can be whatever you want.
    private Runnable nextPageRunnable;
    private boolean isFiltering = false;
    private boolean isSearching = false;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Starts at 0 and is overwritten from getTotalPages() on each successful page.
     */
    private int totalPages = 0;
    private int currentPage = 0;


    /**
     * Reads body() with no null check, and it is called only inside isSuccessful branches.
     */
    private List<ResultsMusic> getMVResults(final Response<Music> response) {
        return response.body().getResultsMusic();

    }
    //it creates an instance of your fragment and sets your fragment arguments(bundle that was passed in as the argument)
    public static MusicListItemFragment newInstance(String sampleTgVAl) {

        Bundle args = new Bundle();
        args.putString("filterWord", sampleTgVAl);

        MusicListItemFragment fragment = new MusicListItemFragment();
        fragment.setArguments(args);

        return fragment;

    }

    private void loadFilterFirstPage() {

        // Asks for the query with 0 and then 20, a different size from the 12 used for paging, and
        // setMusics puts these results in place of the list.
        ApiClientProvider.getApiService()
                .getMusicx( filterWord,0,20).enqueue(new Callback<Music>() {
            @Override
            public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
                if (response.isSuccessful()) {
                    final List<ResultsMusic> results = getMVResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.setMusics(results);

                    if (totalPages >= 0) adapter.showLoading();
                    else isLastPage = true;

                    // The row is hidden and isLastPage is set whatever the check above chose, so a
                    // search result stays at one page.
                    adapter.hideLoading();
                    isLastPage = true;
                }
          }

            @Override
            public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
                t.printStackTrace();

            }
        });
    }

    private Call<Music> buildFilterCall() {
        // Picks the single-track or album endpoint by which fixed label filterWord equals, with
        // the query taken from a string resource and 12 per page. It returns null for any other
        // word, so it may only be used while filterWord is one of the two labels.
        if (filterWord.equals("همه تک آهنگ ها")){
            return ApiClientProvider.getApiService()
                    .getMusicx(getString(R.string.filterM),currentPage,12);

        }else if (filterWord.equals("همه آلبوم ها")){
            return ApiClientProvider.getApiService()
                    .getAlnumx(getString(R.string.filterMA),currentPage,12);

        }
        return null;
    }
    private Call<Music> buildPageCall() {
            // For a word list the word itself is the query.
            return ApiClientProvider.getApiService()
                    .getMusicx(filterWord,currentPage,12);

    }
    private void loadFilteredPage(){
        // Both counters are reset before the request, and the response sets totalPages again. With
        // any non-negative total, page 0 passes the <= check and shows the loading row.
        currentPage =0;
        totalPages = 0;
        buildPageCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
                if (response.isSuccessful()) {
                    final List<ResultsMusic> results = getMVResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addMusics(results);

                    totalPages = response.body().getTotalPages();
                    if (currentPage <= totalPages) adapter.showLoading();
                    else isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
    private void loadFirstPage() {
        // Starts the label list from page 0. It appends, so search clears the adapter before
        // calling it.
        currentPage =0;
        buildFilterCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
                if (response.isSuccessful()) {
                    final List<ResultsMusic> results = getMVResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addMusics(results);

                    totalPages = response.body().getTotalPages();
                    if (currentPage <= totalPages) adapter.showLoading();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
    private void loadNextPageDelayed() {
        buildFilterCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
                if (response.isSuccessful()) {
                    // The loading row is dropped before the items are appended and added back only
                    // while pages remain.
                    adapter.hideLoading();

                    isLoading = false;

                    final List<ResultsMusic> results = getMVResults(response);
                    adapter.addMusics(results);
                    totalPages = response.body().getTotalPages();
                    // Paging ends when currentPage reaches the server's totalPages. With 3, the
                    // third scroll load (page 3) sets isLastPage.
                    if (currentPage < totalPages) adapter.showLoading();
                    else isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
                t.printStackTrace();
                // the next scroll asks for the same page again
                currentPage--;
                isLoading = false;
            }
        });
    }
    private void loadNextPage() {
        buildPageCall().enqueue(new Callback<Music>() {
            @Override
            public void onResponse(@NonNull Call<Music> call, @NonNull Response<Music> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoading();

                    isLoading = false;

                    final List<ResultsMusic> results = getMVResults(response);
                    adapter.addMusics(results);
                    // Same end rule as loadNextPageDelayed. With a total of 1, for example, the
                    // first scroll loads page 1 and sets isLastPage at once.
                    totalPages = response.body().getTotalPages();
                    if (currentPage < totalPages) adapter.showLoading();
                    else isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Music> call, @NonNull Throwable t) {
                t.printStackTrace();
                // Steps the counter back so the next scroll retries the page that failed.
                currentPage--;
                isLoading = false;
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both delayed loads, so neither starts a request after the view is gone.
        scrollHandler.removeCallbacks(pageRunnable);
        scrollHandler.removeCallbacks(nextPageRunnable);

    }

    //سرچ
    public void search(final String searchQuery) {
        // A null or empty query goes back to the page's own word and reloads from page 0. Any
        // other query enters filtering mode, where scrolling loads nothing.
        // A next page still waiting to load belongs to the list being left.
        scrollHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isSearching = false;

            if (searchQuery == null || searchQuery.isEmpty()) {
                isFiltering = false;
                // The word is read again from the arguments, so the label list that loadFirstPage
                // rebuilds is the one this fragment was created for.
                this.filterWord=getArguments().getString("filterWord");
                isWordFilterActive = false;
                currentPage = 0;
                isLastPage = false;
                adapter.clearMusics();
                loadFirstPage();

            } else {
                // In filtering mode loadMore neither counts pages nor posts a runnable.
                isFiltering = true;
                this.filterWord=(searchQuery);
                loadFilterFirstPage();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_item, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewItem);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // three-column grid
        layoutManager = new GridLayoutManager(getContext(), 3);
        //declare my recyccler vie layoutmanager
        recyclerView.setLayoutManager(((GridLayoutManager) layoutManager));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        ApiClientProvider.getApiService();

        // These branches must come before the adapter is built, because they set the filterType it
        // receives. Both label branches go through loadFirstPage and so through buildFilterCall.
        if (filterWord.equals("همه تک آهنگ ها") && !isWordFilterActive && !isFiltering && !isSearching) {
                isWordFilterActive = false;
                currentPage =0;
                filterType = "Tak";
                loadFirstPage();
        } else if (filterWord.equals("همه آلبوم ها") && !isWordFilterActive && !isFiltering && !isSearching) {
                isWordFilterActive = false;
                currentPage =0;
                filterType = "Album";
                loadFirstPage();
        } else if (!filterWord.isEmpty() && !filterWord.equals("همه تک آهنگ ها") && !isFiltering && !isSearching) {
                isWordFilterActive = true;
                currentPage =0;
                filterType = "Tak";
                loadFilteredPage();
        }

        adapter = new MusicResultsAdapter(getActivity(), false, App.getApp(getContext()).getImageLoader(),filterType);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMore() {
                // The page counter is raised before the runnable builds its call one second later.
                // In filtering or search mode nothing is counted or scheduled.
                if(!isFiltering && !isSearching) {
                    isLoading = true;
                    currentPage ++;
                }
                if (isWordFilterActive && !isFiltering && !isSearching) {
                    scrollHandler.postDelayed(pageRunnable, 1000);

                }else if(!isWordFilterActive && !isFiltering && !isSearching){
                    scrollHandler.postDelayed(nextPageRunnable, 1000);

                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterWord= getArguments().getString("filterWord");

        // pageRunnable serves word lists through loadNextPage, and nextPageRunnable serves the two
        // label lists through loadNextPageDelayed.
        pageRunnable = new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        };

        nextPageRunnable = new Runnable() {
            @Override
            public void run() {
                loadNextPageDelayed();
            }
        };
        // Created on the thread running onCreate, whose looper then runs the posted loads.
        scrollHandler = new Handler();
    }
}
