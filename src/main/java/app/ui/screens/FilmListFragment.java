/*
 * Shows films in a three-column grid, fetched page by page through ApiClientProvider's service
 * with Retrofit callbacks, in one of four modes: the default category list, a list narrowed by the
 * word given to newInstance, a paged search, and a one-page filter. The flags isWordFilterActive,
 * isSearching and isFiltering hold the mode. The scroll listener reads them to choose which
 * runnable to post on scrollHandler one second later, and that runnable calls the matching
 * next-page loader. currentPage counts default and word-filter pages and searchPage counts search
 * pages. onCreate must run before onCreateView, because it reads the word and builds the handler
 * and runnables the listener uses.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import app.adapter.FilmAdapter;

import com.lorvavik.arianaapp.Model.Film;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.DividerItemDecoration;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FilmListFragment extends Fragment {
    FilmAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String filterWord;
    private Runnable pageRunnable;
    /**
     * True when the list came from a word other than the all-films label, so scroll loads go to
     * pageRunnable rather than nextPageRunnable.
     */
    private boolean isWordFilterActive = false;
    private Handler scrollHandler; //runnables should be posted to a Handler - This Handler can be whatever you want.
    private Runnable nextPageRunnable;

    /**
     * Set by filterByWord for a non-empty word; while it is true, loadMore neither counts a page
     * nor schedules a load.
     */
    private boolean isFiltering = false;
    /** Is the user currently searching? */
    private boolean isSearching = false;

    /**
     * Set by loadMore and cleared by the next-page loaders; it is handed to EndlessScrollListener
     * through isLoading() so that a second load is not started while one is pending.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Fixed cap of 500 pages; each loader compares its page counter with it to choose between
     * showing the loading row and setting isLastPage.
     */
    private int TOTAL_PAGES = 500;
    /**
     * Page index for default and word-filter requests, 0 for the first load; loadMore increments
     * it before the delayed load reads it in buildFilmCall or buildFilterCall.
     */
    private int currentPage = 0;

    /**
     * Reads body() without a null check, and every caller does so only inside an isSuccessful
     * branch.
     */
    private List<ResultsFilm> getResults(final Response<Film> response) {
        return response.body().getResultsFilm();
    }

    //it creates an instance of your fragment and sets your fragment arguments(bundle that was passed in as the argument)
    public static FilmListFragment newInstance(String sampleTgVAl) {

        // The word is stored under the key that onCreate reads back, so a fragment made any other
        // way has no arguments to read.
        Bundle args = new Bundle();
        args.putString("filterWord", sampleTgVAl);


        FilmListFragment fragment = new FilmListFragment();

        fragment.setArguments(args);

        return fragment;


    }
    private void loadSearchPage() {
        // Fetches the search page for filterWord with searchPage, which search has just reset to
        // 0. replaceFilms is used here, so the new results take the place of whatever list was
        // showing instead of being added after it.
        ApiClientProvider.getApiService().getFilterFilmx(filterWord, 20, searchPage).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    final List<ResultsFilm> results = getResults(response);


                    progressBar.setVisibility(View.GONE);
                    adapter.replaceFilms(results);

                    // With the cap at 500, page 0 shows the loading row so that scrolling can ask
                    // for page 1.
                    if (searchPage <= TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();

            }
        });
    }

    private void loadFilterFirstPage() {

        // The page index is fixed at 0 here instead of being read from currentPage, so the filter
        // always starts from its first page.
        ApiClientProvider.getApiService().getFilterFilmx(filterWord, 20, 0).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    final List<ResultsFilm> results = getResults(response);

                    progressBar.setVisibility(View.GONE);
                    adapter.replaceFilms(results);

                    if (response.body().getTotalPages() >= 0) adapter.showLoading();
                    else isLastPage = true;

                // Whatever the check above chose, the row is hidden and isLastPage is set, so a
                // filtered list stays at this one page.
                adapter.hideLoading();
                isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
    private Call<Film> buildFilmCall() {
        // The category comes from a string resource and the page from currentPage as it is when
        // the call is built, so the increment in loadMore has to happen before the runnable runs.
        return ApiClientProvider.getApiService().getFilmx(getString(R.string.idFilm), 20, currentPage);
    }

    private Call<Film> buildFilterCall() {
        return ApiClientProvider.getApiService().getFilterFilmx(filterWord, 20, currentPage);
    }
    private void loadFilterPage(){
        // The first page of a word-filtered list, started from onCreateView with currentPage at 0;
        // addFilms appends to the adapter.
        buildFilterCall().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    final List<ResultsFilm> results = getResults(response);

                    progressBar.setVisibility(View.GONE);
                    adapter.addFilms(results);

                    if (currentPage <= TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
    /**
     * Loads the first default page. search and filterByWord call clearFilms before this, because
     * addFilms appends and the old list would otherwise stay above the new one.
     */
    private void loadDefaultPage(){
        buildFilmCall().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    final List<ResultsFilm> results = getResults(response);
                    progressBar.setVisibility(View.GONE);


                    adapter.addFilms(results);

                    if (currentPage <= TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();
                // Logs the failure message under the tag used elsewhere for these calls.
                Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
            }
        });
    }

    /**
     * isLoading is cleared whatever the answer, and that re-arms the scroll listener for the next
     * load.
     * On a failure the page counter steps back, so the next scroll asks for the same page again.
     */
    private void loadNextFilmPage() {
        Log.d("فراخوانی", "loadNextPagexxx: " + currentPage);

        buildFilmCall().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    // The loading row is removed before the new films are appended, and it is
                    // added back after them only if more pages remain.
                    adapter.hideLoading();

                    isLoading = false;

                    final List<ResultsFilm> results = getResults(response);


                    adapter.addFilms(results);

                    // Uses != and not <, so for example page 499 shows the row again while page
                    // 500 sets isLastPage and the listener stops asking.
                    if (currentPage != TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                    currentPage--;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPage--;
            }
        });
    }

    /**
     * Runs from pageRunnable for a word-filtered list and follows the same steps as
     * loadNextFilmPage, but with buildFilterCall. On failure currentPage steps back, for example
     * from 3 to 2, so the next scroll asks for page 3 again.
     */
    private void reloadFilterPage() {
        buildFilterCall().enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoading();

                    isLoading = false;

                    final List<ResultsFilm> results = getResults(response);


                    adapter.addFilms(results);

                    if (currentPage != TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                    currentPage--;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPage--;
            }
        });
    }
    private void loadSearchNextPage() {
        ApiClientProvider.getApiService()
                .getFilterFilmx(filterWord, 20, searchPage).enqueue(new Callback<Film>() {
            @Override
            public void onResponse(@NonNull Call<Film> call, @NonNull Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoading();

                    isLoading = false;

                    final List<ResultsFilm> results = getResults(response);

                    adapter.addFilms(results);

                    if (searchPage != TOTAL_PAGES) adapter.showLoading();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                    // Stepping searchPage back means the next scroll repeats the page that failed.
                    searchPage--;
                }
            }
            @Override
            public void onFailure(@NonNull Call<Film> call, @NonNull Throwable t) {

                t.printStackTrace();
                isLoading = false;
                searchPage--;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any delayed load still queued, so none of the three runnables starts a request
        // after the view is gone.
        scrollHandler.removeCallbacks(pageRunnable);
        scrollHandler.removeCallbacks(nextPageRunnable);
        scrollHandler.removeCallbacks(searchPageRunnable);
    }

    /**
     * Built in onCreate and posted by loadMore only while isSearching is set.
     */
    private Runnable searchPageRunnable;
    /** Current result page we are on */
    private int searchPage = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_item, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewItem);
        progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);

        // The field is typed LinearLayoutManager. The GridLayoutManager assigned next is a
        // subclass, so the same field can be passed to EndlessScrollListener and cast back for
        // setLayoutManager.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // three-column grid
        layoutManager = new GridLayoutManager(getContext(), 3);
        //declare my recyccler vie layoutmanager
        recyclerView.setLayoutManager(((GridLayoutManager) layoutManager));

        //انیمیشن داشته باشد
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        // The adapter must exist before any load is started below, because every callback writes
        // into it.
        adapter = new FilmAdapter(getActivity(), false, App.getApp(getContext()).getImageLoader());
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
                // A page is counted only in the default and word-filter modes. The counter is
                // raised before the delayed runnable builds its call, so that runnable asks for
                // the new page.
                if(!isFiltering && !isSearching) {
                    isLoading = true;
                    currentPage++;
                }
                // Which runnable runs depends on the mode flags. In filtering mode no branch
                // matches, isLoading stays false, and nothing loads.
                if (isWordFilterActive && !isFiltering && !isSearching) {
                    scrollHandler.postDelayed(pageRunnable, 1000);

                }else if(!isWordFilterActive && !isFiltering && !isSearching){
                    scrollHandler.postDelayed(nextPageRunnable, 1000);

                }else if(!isFiltering && isSearching){
                    // Search mode raises searchPage instead of currentPage and marks loading
                    // itself, because the first block skips it while isSearching is set.
                    isLoading = true;
                    searchPage++;
                    scrollHandler.postDelayed(searchPageRunnable, 1000);

                }
            }
        });
        ApiClientProvider.getApiService();

        // The fixed label selects the default category list, and any other non-empty word selects
        // a word-filtered list. An empty word matches neither branch, so nothing loads.
        if (filterWord.equals("همه فیلم ها") && !isWordFilterActive && !isFiltering && !isSearching) {
            isWordFilterActive = false;
            currentPage = 0;
            loadDefaultPage();
        } else if (!filterWord.isEmpty() && !isFiltering && !isSearching) {
            isWordFilterActive = true;
            currentPage = 0;
            loadFilterPage();
        }



        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; the word it reads decides which list
        // onCreateView loads first.
        filterWord= getArguments().getString("filterWord");
        pageRunnable = new Runnable() {
            @Override
            public void run() {
                reloadFilterPage();
            }
        };

        nextPageRunnable = new Runnable() {
            @Override
            public void run() {
                loadNextFilmPage();
            }
        };
        searchPageRunnable = new Runnable() {
            @Override
            public void run() {
                loadSearchNextPage();
            }
        };
        // Made here, on the thread that runs onCreate, so the delayed runnables run on that
        // thread's looper.
        scrollHandler = new Handler();

    }
    public void search(final String searchQuery) {
        // Passing null removes every pending runnable and message, so a page queued for the old
        // list cannot be appended after the switch.
        scrollHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isLastPage = false;
        searchPage = 0;
        isFiltering = false;
        // An empty or null query leaves search mode, clears the grid and reloads the default list
        // from page 0. Any other query shows its first search page in place of the current list.
        if (searchQuery == null || searchQuery.isEmpty()) {
            isSearching = false;
            this.filterWord=("");
            isWordFilterActive = false;
            currentPage=0;
            adapter.clearFilms();
            loadDefaultPage();

        } else {
            isSearching = true;
            this.filterWord=(searchQuery);
            loadSearchPage();
        }
    }

    public void filterByWord(final String filterWord) {
        // Drops queued page loads for the list being left and leaves search mode before picking
        // the new list.
        scrollHandler.removeCallbacksAndMessages(null);
        isLoading = false;
        isSearching = false;
        searchPage = 0;
        // An empty word returns to the default list from page 0. A non-empty word enters filtering
        // mode and shows one page of matches, which loadMore will not extend.
        if (filterWord == null || filterWord.isEmpty()) {
            isFiltering = false;
            isLastPage = false;
            this.filterWord = ("");
            isWordFilterActive = false;
            currentPage = 0;
            adapter.clearFilms();
            loadDefaultPage();

        } else {
            isFiltering = true;
            this.filterWord = (filterWord);
            loadFilterFirstPage();
        }

    }

}
