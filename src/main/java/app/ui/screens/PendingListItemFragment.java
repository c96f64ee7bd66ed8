/*
 * Fills a three-column grid with films or series for the stored user name, 12 items per page.
 * onCreate reads the user name and the filter word and builds the two delayed runnables.
 * onCreateView builds the grid, the adapter and the scroll listener, then fires the first-page
 * request for the chosen type. Later pages come from the scroll listener, which raises
 * current_page and posts a runnable that runs loadNextFilmPage or loadNextSeriesPage one second
 * later. Those callbacks share current_page, total_pages, isLoading and noMoreItems with the
 * listener, and a failed page steps current_page back so the same page is asked for again.
 */
package app.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.adapter.FavoriteAdapter;

import com.lorvavik.arianaapp.Model.Favorite;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Pending-list grid, chosen by the "filterWord" argument. Films and series page through the same
 * call, with "F" or "S" as its second argument and 12 items per page.
 */
public class PendingListItemFragment extends Fragment {

    /**
     * Opened in onCreate and read only there, to pick up the stored user name.
     */
    SharedPreferences prefs ;
    FavoriteAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Copied from the arguments in onCreate; onCreateView compares it against three fixed words.
     */
    String filterWord;

    LinearLayoutManager layoutManager;

    /**
     * Set in onCreateView from the filter word; loadMore reads it to pick which runnable to post.
     */
    private boolean is_series = false;
    /**
     * Set by loadMore, and cleared when a next-page answer arrives or fails and again on each new
     * view.
     */
    private boolean isLoading = false;
    /**
     * Once true it stays true until onCreateView resets it. It is set when a first page reports
     * fewer pages than current_page, or when a next page reaches total_pages.
     */
    private boolean noMoreItems = false;

    /**
     * Written only by the first-page callbacks; the next-page callbacks compare against that
     * stored value.
     */
    private int total_pages = 0;
    /**
     * The page number sent with every request. It is 0 for the first page, and loadMore raises it
     * by one per scroll.
     */
    private int current_page = 0;

    ProgressBar progressBar;
    /**
     * Static, so every instance shares it. It is set only when the preference holds "userName";
     * otherwise it keeps the value an earlier instance stored, or null.
     */
    private static String userName;


    /**
     * The word goes into the fragment arguments, which Android keeps when it recreates the
     * fragment, and onCreate reads it back by the same key.
     */
    public static PendingListItemFragment newInstance(String filterWord) {

        Bundle args = new Bundle();
        args.putString("filterWord",filterWord);

        PendingListItemFragment fragment = new PendingListItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in onCreate on the thread that runs it. loadMore posts to it and onDestroy removes
     * from it.
     */
    private Handler handler;
    /**
     * reload_runnable fetches the next series page and nextPageRun the next film page. Both are
     * built in onCreate, which must therefore run before any scroll.
     */
    private Runnable reload_runnable, nextPageRun;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any page load still waiting out its 1000 ms delay, so neither runnable fires after
        // this point.
        handler.removeCallbacks(reload_runnable);
        handler.removeCallbacks(nextPageRun);
    }

    /**
     * Callers reach this only after isSuccessful(), and they hand the list in the body to the
     * adapter as it is.
     */
    private List<ResultsFavorite> extractResults(Response<Favorite> response) {
        return response.body().getResultsFavorite();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recycler_item, container, false);

        recyclerView = root.findViewById(R.id.recyclerViewItem);
        progressBar = root.findViewById(R.id.progress_bar);

         layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
         // The grid replaces the linear manager above. The scroll listener must be given this same
         // instance.
         layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FavoriteAdapter(getActivity(), false, App.getApp(getActivity()).getImageLoader());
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
                // The counter moves before the delayed runnable runs, so the request reads the new
                // number. Starting from 0, the first scroll asks for page 1.
                isLoading = true;
                current_page = current_page + 1;

                // is_series is fixed by the filter word when the view is built and decides which
                // type the next page requests.
                if (is_series) {
                    handler.postDelayed(reload_runnable, 1000); // delay 1 seconds
                } else if (!is_series) {
                    handler.postDelayed(nextPageRun, 1000); // delay 1 seconds
                }
            }

        });

        ApiClientProvider.getApiClient();
        // A view rebuilt on this fragment pages its new, empty adapter from the first page.
        current_page = 0;
        isLoading = false;
        noMoreItems = false;
        // filterWord must be non-null here. Only these three exact words do anything; for any
        // other value no request is made and the progress bar stays visible.
        if (filterWord.equals("فیلم") && !is_series) {
            is_series = false;
            loadFilmsPage();
        }else if (!filterWord.isEmpty() && filterWord.equals("سریال")) {
            is_series = true;
            loadSeriesPage();
        }else if (!filterWord.isEmpty()&& filterWord.equals("آهنگ")) {
            // This word has no request behind it. Only the spinner is hidden, and the list stays
            // empty.
            progressBar.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the app's private preference file; the userName taken from it is sent with every
        // request.
        prefs = getActivity().getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
        if (prefs.contains("userName")) {
            userName = prefs.getString("userName", null);
        }

        // newInstance stores the word under this key. A fragment built without it leaves
        // filterWord null.
        String filterWord1 = getArguments().getString("filterWord");
        this.filterWord = filterWord1;

        reload_runnable = new Runnable() {
            @Override
            public void run() {
                loadNextSeriesPage();
            }
        };

        nextPageRun = new Runnable() {
            @Override
            public void run() {

                loadNextFilmPage();
            }
        };


        handler = new Handler();
    }

    private Call<Favorite> requestFilmsPage() {
        // Reads current_page at call time, so callers set the counter before calling. Page size is
        // fixed at 12.
        return ApiClientProvider.getApiClient().getPendingx(userName, "F", current_page, 12);
    }

    private Call<Favorite> requestSeriesPage() {
        return ApiClientProvider.getApiClient().getPendingx(userName, "S", current_page, 12);
    }

    /**
     * First film page. On success the spinner is hidden and the items appended. An unsuccessful
     * answer or a failure changes no state, so the spinner stays.
     */
    private void loadFilmsPage() {
        requestFilmsPage().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> resultsFavorite = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addFavorites(resultsFavorite);
                    // Stored for the next-page callbacks, which stop at this value.
                    total_pages = response.body().getTotalPages();

                    // With total_pages 0 and current_page 0, 0 <= 0 still adds the loading footer;
                    // noMoreItems is set only when the reported count is below current_page.
                    if (current_page <= total_pages) {
                        adapter.showLoading();
                    } else {
                        noMoreItems = true;
                    }
                    Log.i("pppFavT",total_pages + "");
                    Log.i("pppFavC",current_page + "");


                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                boolean networkError = t instanceof IOException;
            }
        });
    }

    /**
     * Series counterpart of loadFilmsPage. On failure it only prints the stack trace, so the
     * spinner stays.
     */
    private void loadSeriesPage() {
        requestSeriesPage().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> resultsFavorite = extractResults(response);
                    progressBar.setVisibility(View.GONE);
                    adapter.addFavorites(resultsFavorite);
                    total_pages = response.body().getTotalPages();
                    // Same footer rule as films: with current_page 0, any total of 0 or more adds
                    // the footer.
                    if (current_page <= total_pages) {

                        adapter.showLoading();
                    } else {
                        noMoreItems = true;
                    }


                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Runs from nextPageRun one second after loadMore raised current_page, so it asks for that new
     * page.
     */
    private void loadNextFilmPage() {
        requestFilmsPage().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    // Removes the footer row that the previous load added before the new items are
                    // appended, so a re-added footer ends up as the last row.
                    adapter.hideLoading();
                    // isLoading is cleared whatever the answer; a page that did not come is asked
                    // for again on the next scroll.
                    isLoading = false;
                    List<ResultsFavorite> resultsFavorite = extractResults(response);
                    adapter.addFavorites(resultsFavorite);
                    // Paging stops only when current_page equals total_pages exactly. total_pages
                    // is the first page's value and is not refreshed here, so with 3, pages 0
                    // through 3 are requested.
                    if(current_page != total_pages) {
                        adapter.showLoading();
                    }else {
                        noMoreItems = true;
                    }
                    Log.i("pppNextC",current_page + "");

                    // Runs after the check above, so a reported count of 0 removes the footer just
                    // added and stops paging.
                    if (total_pages == 0) {
                        adapter.hideLoading();
                        noMoreItems = true;
                    }
                } else {
                    // An unsuccessful answer takes the page back. With current_page raised to 2,
                    // it returns to 1, and the next scroll asks for 2 again.
                    isLoading = false;
                    current_page--;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                // Same rollback on a network or parsing failure.
                t.printStackTrace();
                isLoading = false;
                current_page--;
            }
        });
    }

    /**
     * Series counterpart of loadNextFilmPage, run from reload_runnable.
     */
    private void loadNextSeriesPage() {
        requestSeriesPage().enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoading();
                    isLoading = false;
                    List<ResultsFavorite> resultsFavorite = extractResults(response);
                    adapter.addFavorites(resultsFavorite);
                    // Same stop rule as films: current_page must equal total_pages exactly.
                    if(current_page != total_pages) {
                        adapter.showLoading();
                    }else {
                        noMoreItems = true;
                    }
                    // Applied after the stop check, so a first page that reported 0 pages ends
                    // paging here.
                    if (total_pages == 0) {
                        adapter.hideLoading();
                        noMoreItems = true;
                    }
                } else {
                    // Rollback as in the film version, so the next scroll repeats this page.
                    isLoading = false;
                    current_page--;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                current_page--;
            }
        });

    }

}
