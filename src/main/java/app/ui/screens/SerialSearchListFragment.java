/*
 * Loads series from the API 20 at a time and shows them in a three-column grid, adding pages as
 * the user scrolls. onCreate reads the start word and builds three runnables. onCreateView sets up
 * the list and sends the first request, using the all-series call or the filter call depending on
 * that word. The scroll listener posts one runnable after a one-second delay. Each callback
 * removes the loading footer, appends the items, then either shows the footer again or sets
 * noMoreItems. applyFilter and applySearch switch modes and share the same flags and page counters
 * with the scroll path.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ApiClientProvider;
import app.adapter.SerialAdapter;

import com.lorvavik.arianaapp.Model.ResultsSerial;
import com.lorvavik.arianaapp.Model.Serial;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.DividerItemDecoration;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Series grid, 20 per page, in one of three modes: default browsing paged by serial_page, an
 * applied filter paged by filter_page, or a search that shows one page.
 */
public class SerialSearchListFragment extends Fragment {

    /**
     * Created in onCreateView, so applyFilter and applySearch can only be called once the view
     * exists.
     */
    SerialAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Created in onCreate without a Looper argument, so it posts to the main thread; the delayed
     * page loads run there and touch the adapter from it.
     */
    private Handler handler;
    ProgressBar progressBar;
    /**
     * Kept as fields so onDestroy can remove the same instances that loadMore posted.
     * refresh_series pages the default listing, refresh_filter pages the start-word filter, and
     * nextPageRun pages an applied filter.
     */
    private Runnable refresh_series, refresh_filter, nextPageRun;

    /**
     * Set once in onCreateView, and cleared again whenever applyFilter or applySearch falls back
     * to default browsing; it decides whether loadMore posts refresh_filter or refresh_series.
     */
    private boolean isFilterPaging = false;
    /**
     * Set only by applySearch with non-empty text; while it is true, loadMore moves no counter and
     * posts nothing.
     */
    private boolean isSearching = false;
    private boolean isFilterApplied = false;

    /**
     * Set to true just before a counter is advanced for a scroll load, and back to false when that
     * load's response or failure arrives.
     */
    private boolean isLoading = false;
    /**
     * Set when a counter reaches the cap or a search has shown its single page; applyFilter and
     * the empty-text path of applySearch clear it so paging resumes.
     */
    private boolean noMoreItems = false;
    /**
     * Fixed cap. The server's page count is never read, so paging ends only when a counter reaches
     * this value.
     */
    private int max_pages = 500;
    /**
     * serial_page and filter_page count separately. applyFilter and applySearch reset filter_page
     * to 0.
     */
    private int serial_page = 0;
    private int filter_page = 0;

    /**
     * Declared as LinearLayoutManager; GridLayoutManager is a subclass, so the grid instance fits
     * here and is passed to the scroll listener.
     */
    LinearLayoutManager layoutManager;

    /**
     * Starts as the start word from the arguments, then becomes the filter or search text, or ""
     * when those are cleared. onCreateView calls equals on it, so newInstance must be given a
     * non-null word.
     */
    String filterText;

    /**
     * Stores the word under "filterWord", the key onCreate reads back. Fragment arguments survive
     * recreation, so the word is available again after a rebuild.
     */
    public static SerialSearchListFragment newInstance(String filterWord) {

        Bundle args = new Bundle();
        args.putString("filterWord", filterWord);
        SerialSearchListFragment fragment = new SerialSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only called after isSuccessful; the list is passed to the adapter as it is.
     */
    private List<ResultsSerial> extractResults(Response<Serial> response) {
        return response.body().getResultsSerial();
    }


    private Call<Serial> requestSerialsPage() {
        // Reads serial_page when the call is built, so the counter must already hold the wanted
        // page. Example: after the first scroll it is 1, so page 1 of 20 items is requested.
        return ApiClientProvider.getApiClient().getSerialx(getString(R.string.serialID), 20, serial_page);
    }

    /**
     * Also reads filterText when the call is built, so a later applyFilter or applySearch changes
     * what this request asks for.
     */
    private Call<Serial> requestFilterPage() {
        // Pages by serial_page, not filter_page, so it follows the same counter as default
        // browsing.
        return ApiClientProvider.getApiClient().getFilterSerialx(filterText, 20, serial_page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes all three delayed page loads so none runs after this point.
        handler.removeCallbacks(refresh_series);
        handler.removeCallbacks(refresh_filter);
        handler.removeCallbacks(nextPageRun);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.recycler_item, container, false);
        recyclerView = root.findViewById(R.id.recyclerViewItem);
        progressBar = root.findViewById(R.id.progress_bar);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Three columns; both the RecyclerView and the scroll listener use this manager.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));

        // A new adapter is made on each view creation, so a rebuilt view starts with an empty
        // list.
        adapter = new SerialAdapter(getActivity(), false, App.getApp(getActivity()).getImageLoader());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public boolean isLoading() {
                return noMoreItems;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            @Override
            protected void loadMore() {

                // Only default browsing advances serial_page. While searching, neither counter
                // moves and nothing is posted.
                if (!isSearching && !isFilterApplied) {
                    isLoading = true;
                    // From 0, the first scroll makes this 1, and the posted runnable then requests
                    // page 1.
                    serial_page = serial_page + 1;
                }

                // Each runnable pages the listing it is named for. isFilterPaging is true
                // when the start word is anything other than the all-series one.
                if (isFilterPaging && !isSearching && !isFilterApplied) {
                    handler.postDelayed(refresh_filter, 1000); // delay 1 seconds
                } else if (!isFilterPaging && !isSearching && !isFilterApplied) {
                    handler.postDelayed(refresh_series, 1000); // delay 1 seconds
                } else if (!isSearching && isFilterApplied) {
                    // An applied filter pages by filter_page. From 0, the first scroll asks for
                    // page 1.
                    isLoading = true;
                    filter_page = filter_page + 1;
                    handler.postDelayed(nextPageRun, 1000); // delay 1 seconds
                }
            }

        });

        ApiClientProvider.getApiClient();
        // The flags are all false only on a fresh fragment. If the view is rebuilt while a filter
        // or search is active, no initial request is sent here.
        if (filterText.equals("همه سریال ها") && !isFilterPaging && !isSearching && !isFilterApplied) {
            // Example: with the all-series start word, serial_page goes to 0 and appendSerialsPage
            // adds page 0 followed by the footer.
            isFilterPaging = false;
            serial_page = 0;
            appendSerialsPage();
        } else if (!filterText.isEmpty() && !isSearching && !isFilterApplied) {
            isFilterPaging = true;
            serial_page = 0;
            appendFilterPage();
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was made by newInstance; with no arguments, getArguments is null
        // and this line throws.
        String filterWord1 = getArguments().getString("filterWord");
        this.filterText = filterWord1;

        refresh_filter = new Runnable() {
            @Override
            public void run() {
                refreshFilter();
            }
        };
        refresh_series = new Runnable() {
            @Override
            public void run() {
                refreshSerials();
            }
        };
        nextPageRun = new Runnable() {
            @Override
            public void run() {

                refreshFilterFirstPage();
            }
        };
        // Created after the runnables, and onCreate always runs before onCreateView and onDestroy,
        // so those methods can use it.
        handler = new Handler();
    }



    /**
     * Requests the page at filter_page and appends it. On a bad response or failure it decrements
     * filter_page so the next scroll asks for the same page. Example: a failed page 3 leaves 2,
     * and the next scroll requests 3 again.
     */
    private void refreshFilterFirstPage() {
        ApiClientProvider.getApiClient().getFilterSerialx(filterText, 20, filter_page).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingItem();
                    isLoading = false;
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    adapter.addSerials(resultsSerial);

                    // Stops only when filter_page reaches exactly 500.
                    if (filter_page != max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                } else {
                    isLoading = false;
                    filter_page--;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                filter_page--;
            }
        });
    }

    /**
     * Requests the page at filter_page, which applyFilter has just reset to 0, and hides the
     * progress bar. A failure is only printed, because no counter was advanced.
     */
    private void loadFilterPage() {
        ApiClientProvider.getApiClient().getFilterSerialx(filterText, 20, filter_page).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    // setSerials replaces the list, so a new filter drops earlier results; the
                    // paged loaders append instead.
                    adapter.setSerials(resultsSerial);

                    // filter_page is 0 when this runs from applyFilter, so the footer is always
                    // added and nextPageRun takes over paging on scroll.
                    if (filter_page <= max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Always asks for page 0 whatever filter_page holds, and replaces the list with that page.
     */
    private void loadFirstFilterPage() {
        ApiClientProvider.getApiClient().getFilterSerialx(filterText, 20, 0).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.setSerials(resultsSerial);

                    // With max_pages at 500 this always adds the footer. The two lines below then
                    // remove it and set noMoreItems, so a search shows page 0 only.
                    if (max_pages >= 0) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }

                    adapter.removeLoadingItem();
                    noMoreItems = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the first page of the start-word filter and appends it to the adapter, which is empty
     * on a new view. A failure is only logged, and the progress bar stays visible.
     */
    private void appendFilterPage() {
        requestFilterPage().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addSerials(resultsSerial);

                    // serial_page starts at 0, so the first page always adds the loading footer.
                    if (serial_page <= max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
            }
        });
    }

    /**
     * Loads page 0 of the default listing. Used by onCreateView and by the clear paths of
     * applyFilter and applySearch, which empty the adapter first because this method appends.
     */
    private void appendSerialsPage() {
        requestSerialsPage().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addSerials(resultsSerial);

                    if (serial_page <= max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
            }
        });
    }

    /**
     * The scroll-driven load for default browsing. It appends the page that loadMore just selected
     * and decrements serial_page on error so the same page is tried again.
     */
    private void refreshSerials() {
        requestSerialsPage().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    // The footer is removed before new items are added and shown again after them,
                    // so it stays the last row.
                    adapter.removeLoadingItem();
                    isLoading = false;
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    adapter.addSerials(resultsSerial);
                    // Stops at serial_page 500 exactly; the 500th scroll load sets noMoreItems.
                    if (serial_page != max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                } else {
                    isLoading = false;
                    // Example: a failed page 5 leaves serial_page at 4, and the next scroll moves
                    // it back to 5.
                    serial_page--;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                serial_page--;
            }
        });

    }

    /**
     * Works like refreshSerials but uses the filter call; it shares serial_page and the same cap
     * check and rollback.
     */
    private void refreshFilter() {
        requestFilterPage().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingItem();
                    isLoading = false;
                    List<ResultsSerial> resultsSerial = extractResults(response);
                    adapter.addSerials(resultsSerial);
                    if (serial_page != max_pages) {
                        adapter.showLoadingItem();
                    } else {
                        noMoreItems = true;
                    }
                } else {
                    isLoading = false;
                    serial_page--;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                serial_page--;
            }
        });
    }

    /**
     * Non-empty text switches to filter mode and replaces the list with page 0. Null or empty text
     * clears the list and restarts default browsing at page 0. Both paths reset filter_page and
     * end any search.
     */
    public void applyFilter(String text) {
        // Reset before loadFilterPage reads it, so every new filter starts at page 0.
        filter_page = 0;
        isSearching = false;
        noMoreItems = false;
        // A null check comes first, so null text takes the clearing branch.
        if (text != null && !text.isEmpty()) {
            isFilterApplied = true;
            filterText = text;
            loadFilterPage();
        } else {
            isFilterApplied = false;
            filterText = "";
            isFilterPaging = false;
            serial_page = 0;
            // Cleared before appendSerialsPage because that method adds to what the adapter
            // already holds.
            adapter.clearSerials();
            appendSerialsPage();
        }
    }

    /**
     * Non-empty text shows one page of matches through the filter call. Null or empty text clears
     * the list and restarts default browsing at page 0.
     */
    public void applySearch(String text) {
        // Cleared first so loadMore stops paging any earlier filter while the search runs.
        isFilterApplied = false;
        filter_page = 0;
        if (text != null && !text.isEmpty()) {
            isSearching = true;
            filterText = text;
            // noMoreItems is not reset here; loadFirstFilterPage sets it after showing page 0,
            // which stops further scroll loads.
            loadFirstFilterPage();
        } else {
            isSearching = false;
            noMoreItems = false;
            filterText = "";
            isFilterPaging = false;
            // Default browsing restarts at page 0, and a later scroll advances from there.
            serial_page = 0;
            adapter.clearSerials();
            appendSerialsPage();
        }
    }

}
