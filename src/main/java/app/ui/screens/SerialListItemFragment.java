/*
 * Fills a three-column grid with series, 20 per page, in one of four ways: the serial-ID listing,
 * the update listing for a word, filter results, or search results. onCreateView starts the
 * serial-ID or update listing, which pages with updatePage. applyFilter switches to filter results
 * paged with filterPage, and applySearch shows a single page of results. The scroll listener's
 * loadMore raises the counter of the active mode and posts one of three runnables built in
 * onCreate, which run the matching refresh method one second later. Each refresh removes the
 * loading footer, appends the page, and either re-adds the footer or sets reachedEnd. A failed
 * page steps its counter back so the next scroll repeats it.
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
 * Shows series in a three-column grid and pages through them. Which endpoint and page counter are
 * used depends on searchActive, filterActive and updatesMode, which onCreateView, applyFilter and
 * applySearch set.
 */
public class SerialListItemFragment extends Fragment {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    SerialAdapter adapter;
    LinearLayoutManager layoutManager;
    String filterWord;
    /**
     * Created in onCreate. loadMore posts the three runnables to it and onDestroy removes them.
     */
    private Handler handler;
    private Runnable updateRunnable,refreshRunnable,loadMoreRunnable;
    /**
     * searchActive and filterActive are set by applySearch and applyFilter, and updatesMode picks
     * the update or serial-ID endpoint in plain mode. The scroll listener reads loadingMore and
     * reachedEnd.
     */
    private boolean updatesMode, searchActive,filterActive, loadingMore, reachedEnd;
    /**
     * updatePage counts pages in plain mode and filterPage in filter mode; search always asks for
     * page 0.
     */
    private int maxPage,updatePage, filterPage;

    /**
     * The fields start in plain serial-ID mode with nothing loading.
     */
    public SerialListItemFragment() {
        searchActive=false;
        filterActive=false;
        updatesMode=false;
        loadingMore=false;
        reachedEnd=false;
        // Page indices start at 0. The paging checks compare the current page against this cap of
        // 500.
        maxPage=500;
        updatePage=0;
        filterPage=0;
    }

    /**
     * Called only after isSuccessful(); the list inside the body is handed to the adapter as it
     * is.
     */
    private List<ResultsSerial> parseResults(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    /**
     * The word is stored under "filterWord", and onCreate reads it back by the same key. A null
     * word would make the equals check in onCreateView throw.
     */
    public static SerialListItemFragment newInstance(String filterSerial) {
        Bundle args = new Bundle();
        args.putString("filterWord",filterSerial);
        SerialListItemFragment fragment = new SerialListItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ساخت صفحه اول جستجو
    private void loadSearchFirstPage() {
        // Search uses the same filter endpoint as applyFilter, with the search key in filterWord
        // and page 0.
        ApiClientProvider.getApiClient().getFilterSerialx(filterWord, 20, 0).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> items = parseResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addFilterResults(items);
                    if (maxPage >= 0) {
                        adapter.addLoadingFooter();
                    } else {
                        reachedEnd = true;
                    }
                    // Whichever branch ran above, the footer is removed again and reachedEnd is
                    // set, so a search always ends at this one page.
                    adapter.removeLoadingFooter();
                    reachedEnd = true;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    // ساخت صفحه اول فیلتر
    private void loadFilterPage() {
        // filterPage is reset to 0 by applyFilter just before this call, so this always requests
        // page 0 of the new filter, 20 items per page.
        ApiClientProvider.getApiClient().getFilterSerialx(filterWord, 20, filterPage).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> items = parseResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addFilterResults(items);
                    // filterPage is 0 here, so 0 <= 500 always adds the footer, and the first
                    // filter page is never the last.
                    if (filterPage <= maxPage) {
                        adapter.addLoadingFooter();
                    } else {
                        reachedEnd = true;
                    }
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    // آپدیت داده ها براساس شماره صفحه جاری
    private Call<Serial> buildSerialIdCall() {
        // The serial-ID string resource takes the place of filterWord here, so this listing does
        // not depend on the current word.
        return ApiClientProvider.getApiClient().getUpdateSerialx(getString(R.string.serialID), 20, updatePage);
    }
    /**
     * Reads filterWord and updatePage at call time, so callers set both before building the call.
     */
    private Call<Serial> buildUpdateCall() {
        return ApiClientProvider.getApiClient().getUpdateSerialx(filterWord, 20, updatePage);
    }
    // فراخوانی صفحه اول برای آپدیت
    private void loadUpdateFirstPage() {
        buildUpdateCall().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> items = parseResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(items);
                    // The footer row appended here is what lets the scroll listener ask for the
                    // next page.
                    if (updatePage <= maxPage) adapter.addLoadingFooter();
                    else reachedEnd = true;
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
     * First page of the serial-ID listing. It is called from onCreateView and from applyFilter or
     * applySearch with an empty string, and every caller sets updatePage to 0 first.
     */
    private void loadSerialIdFirstPage() {
        buildSerialIdCall().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> items = parseResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addAll(items);
                    if (updatePage <= maxPage) adapter.addLoadingFooter();
                    else reachedEnd = true;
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
     * Next page of the serial-ID listing, run by refreshRunnable one second after loadMore raised
     * updatePage.
     */
    private void refreshSerialIdPage() {
        buildSerialIdCall().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                // The footer is removed before the new items are added, so a re-added footer ends
                // up as the last row. loadingMore is cleared whatever the answer; a page that did not
                // come is asked for again on the next scroll.
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    loadingMore = false;
                    List<ResultsSerial> items = parseResults(response);
                    adapter.addAll(items);
                    // Paging stops only when updatePage equals maxPage exactly. Starting from page
                    // 0, the 500th scroll reaches 500 and sets reachedEnd, so pages 0 through 500
                    // are requested.
                    if (updatePage != maxPage) adapter.addLoadingFooter();
                    else reachedEnd = true;
                } else {
                    // On an unsuccessful answer the counter goes back. With updatePage raised to
                    // 3, it returns to 2, and the next scroll asks for 3 again.
                    loadingMore = false;
                    updatePage--;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                loadingMore = false;
                updatePage--;
            }
        });
    }
    /**
     * Next page of the update listing, run by updateRunnable. It follows the same footer, stop and
     * rollback rules as refreshSerialIdPage.
     */
    private void refreshUpdatePage() {
        buildUpdateCall().enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    loadingMore = false;
                    List<ResultsSerial> items = parseResults(response);
                    adapter.addAll(items);
                    if (updatePage != maxPage) adapter.addLoadingFooter();
                    else reachedEnd = true;
                } else {
                    loadingMore = false;
                    updatePage--;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                loadingMore = false;
                updatePage--;
            }
        });
    }

    /**
     * Next page of filter results, run by loadMoreRunnable after loadMore raised filterPage. Items
     * go through addAll here, not addFilterResults as on the first filter page.
     */
    private void refreshFilterPage() {
        ApiClientProvider.getApiClient().getFilterSerialx(filterWord, 20, filterPage).enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.removeLoadingFooter();
                    loadingMore = false;

                    List<ResultsSerial> items = parseResults(response);

                    adapter.addAll(items);
                    // Same exact-equality stop as the plain listings, counted on filterPage.
                    if (filterPage != maxPage) adapter.addLoadingFooter();
                    else reachedEnd = true;
                } else {
                    loadingMore = false;
                    filterPage--;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                loadingMore = false;
                filterPage--;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still waiting out its 1-second delay, so none runs after this. handler
        // is created in onCreate, so that must have run first.
        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(loadMoreRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.recycler_item, container, false);
        recyclerView =view.findViewById(R.id.recyclerViewItem);
        progressBar=view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // This replaces the linear manager, so the grid is what reaches both the RecyclerView and
        // EndlessScrollListener.
        layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
        // Built anew for each view, so a rebuilt view starts empty. The mode flags and counters
        // are not reset here.
        adapter = new SerialAdapter(getActivity(),false, App.getApp(getActivity()).getImageLoader());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override public boolean isLoading() { return reachedEnd; }
            @Override public boolean isLastPage() { return loadingMore; }
            @Override protected void loadMore() {
                // In plain mode, updatePage is advanced before the runnable is posted, and
                // updatesMode decides between the update and serial-ID endpoints. Filter mode
                // advances filterPage instead. Search mode posts nothing, so search results get no
                // further pages.
                if (!searchActive) {
                    if (!filterActive) {
                        loadingMore = true;
                        updatePage++;
                    } }
                if (updatesMode&&!searchActive&&!filterActive) {
                    handler.postDelayed(updateRunnable, 1000L);
                }
                else if(!updatesMode&&!searchActive&&!filterActive) {
                    handler.postDelayed(refreshRunnable, 1000L);
                }
                else if(!searchActive) {
                    if (filterActive) {
                        loadingMore = true;
                        filterPage++;
                        handler.postDelayed(loadMoreRunnable, 1000L);
                    } }
            } });
        ApiClientProvider.getApiClient();
        // This literal title selects the serial-ID listing, and any other non-empty word selects
        // update mode keyed by that word. An empty word loads nothing here.
        if (filterWord.equals("همه سریال ها") && !updatesMode&&!searchActive&&!filterActive)
        {
            updatesMode=false;
            updatePage=0;
            loadSerialIdFirstPage();
        } else if (!filterWord.isEmpty() && !searchActive&&!filterActive) {
            updatesMode = true;
            updatePage=0;
            loadUpdateFirstPage();
        }




        return  view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must match the key written in newInstance.
        filterWord=getArguments().getString("filterWord");

        updateRunnable = new Runnable() {
            @Override
            public void run() {
                refreshUpdatePage();
            }
        };
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshSerialIdPage();
            }
        };
        loadMoreRunnable = new Runnable() {
            @Override
            public void run() {
                refreshFilterPage();
            }
        };
        // A Handler built without arguments posts to the looper of the thread that creates it.
        // loadMore and onDestroy both use this one.
        handler = new Handler();

    }
    /**
     * A non-empty string switches to filter mode and fetches page 0 without clearing the adapter.
     * A null or empty string leaves filter mode, clears the list and reloads the serial-ID listing
     * from page 0.
     */
    public void applyFilter(String string) {
    // The counters and the end flag are reset before either branch, so the new listing pages from
    // 0 even when the old one had reached its end.
    filterPage=0;
    searchActive=false;
    reachedEnd=false;

    if (string!=null&&!string.isEmpty()) {
        filterActive=true;
        this.filterWord=string;
        loadFilterPage();
    }
    else {
        filterActive=false;
        this.filterWord="";
        updatesMode=false;
        updatePage=0;
        // adapter is created in onCreateView, so this needs the view to exist. The list is cleared
        // so the serial-ID page is not appended to the filter results.
        adapter.clear();
        loadSerialIdFirstPage();
    }

}
    /**
     * Leaves filter mode either way. A non-empty key fetches one search page. A null or empty key
     * clears the list and reloads the serial-ID listing from page 0.
     */
    public void applySearch(String key) {
        // Filter mode ends first, so loadMore stops advancing filterPage. In the search branch
        // reachedEnd is left as it was, because loadSearchFirstPage sets it on success.
        filterActive=false;
        filterPage=0;
        if (key!=null&&!key.isEmpty()) {
            searchActive=true;
            this.filterWord=key;
            loadSearchFirstPage();
        }
        else {
            searchActive=false;
            reachedEnd=false;
            this.filterWord="";
            updatesMode=false;
            updatePage=0;
            // Cleared for the same reason as in applyFilter, so the serial-ID page replaces the
            // search results rather than following them.
            adapter.clear();
            loadSerialIdFirstPage();
        }
    }

}
