/*
 * Shows the stored user's favorites in a three-column grid, for one of three fixed words passed in
 * the arguments. onCreate reads the user name and the word and builds the delayed loaders.
 * onCreateView builds the grid and adapter and starts the "F" listing, the "S" listing or none.
 * Each first response sets the total and adds a loading row. Scrolling raises the page and, after
 * one second, the loader for the same listing removes that row, appends the page and either adds a
 * new row or marks the end.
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

import com.lorvavik.arianaapp.Model.Favorite;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import app.adapter.ApiClientProvider;
import app.adapter.FavoriteAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Three-column grid of favorites for the stored user name, loaded 12 per request. The films
 * getter sends "F" and the other getter sends "S".
 */
public class FavoriteListItemFragment extends Fragment {
    /**
     * Static, so the value is shared by every instance. It is only assigned when the preferences
     * hold the key, so an earlier value otherwise remains.
     */
    private static String userName;
    RecyclerView recyclerView;
    FavoriteAdapter adapter;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    /**
     * Read from the arguments in onCreate and compared with three fixed words in onCreateView.
     */
    String filterword;
    /**
     * Opened in onCreate on the app's private preferences file and read only there.
     */
    SharedPreferences prefs;
    private Handler handler;
    private Runnable searchRun;
    private Runnable allRun;
    /**
     * True on the "S" path. It decides which runnable loadMore posts.
     */
    private boolean search = false;
    private boolean isloading = false;
    /**
     * Reset in each onCreateView and set once the end of the listing is reached.
     */
    private boolean isLastPage = false;
    /**
     * Set only by the two first loads. The scroll loaders compare against it without updating it.
     */
    private int TOTAL_PAGES = 0;
    private int CURRETNT_PAGE = 0;

    /**
     * Called only after isSuccessful; a null body would throw here.
     */
    private List<ResultsFavorite> fetchResults(Response<Favorite> response) {
        Favorite responseFavorite = response.body();
        return responseFavorite.getResultsFavorite();
    }

    public FavoriteListItemFragment() {
    }

    public static FavoriteListItemFragment newInstance(String filter) {
        Bundle bundle = new Bundle();
        // Stored under the same "filterWord" key that onCreate reads back.
        bundle.putString("filterWord", filter);
        FavoriteListItemFragment fragment = new FavoriteListItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * userName may still be null if no instance has found it in the preferences; it is passed as
     * it is.
     */
    private Call<Favorite> getFilmsCall() {
        return ApiClientProvider.getApiClient().getFavoritex(userName, "F", CURRETNT_PAGE,
                12);
    }


    /**
     * Differs from getFilmsCall only in the "S" argument. Both read CURRETNT_PAGE when built.
     */
    private Call<Favorite> getSeriesCall() {
        return ApiClientProvider.getApiClient().getFavoritex(userName, "S", CURRETNT_PAGE,
                12);
    }

    /**
     * Despite its name, this sends the "S" request. The later pages of this path come from
     * loadNextPage3, which also sends "S", so the listing type stays consistent.
     */
    private void loadSinglePage() {
        Call<Favorite> call = getSeriesCall();
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call,
                          Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> results = fetchResults(response);
                    // The spinner is hidden only on success; a failure or a non-success response
                    // leaves it showing.
                    progressBar.setVisibility(View.GONE);
                    adapter.addFavorites(results);


                    TOTAL_PAGES = response.body().getTotalPages();
                    // There is no zero-total check here. With CURRETNT_PAGE 0 and a total of 0, 0
                    // <= 0 shows a loading row.
                    if (CURRETNT_PAGE <= TOTAL_PAGES)
                        adapter.showLoading();
                    else
                        isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call,
                          Throwable t) {
                // Only the stack trace is printed, and no paging state changes.
                t.printStackTrace();
            }
        });
    }


    /**
     * Sends the "F" request. Later pages on this path come through allRun and loadNextPage2, which
     * also send "F".
     */
    private void loadNextPage() {
        Call<Favorite> call = getFilmsCall();
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call,
                          Response<Favorite> response) {
                if (response.isSuccessful()) {
                    List<ResultsFavorite> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.addFavorites(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    // Example: with a total of 4, the first response compares 0 <= 4 and adds the
                    // loading row that the first scroll will replace.
                    if (CURRETNT_PAGE <= TOTAL_PAGES)
                        adapter.showLoading();
                    else
                        isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call,
                          Throwable t) {
                // Only I/O failures are logged; other failures are dropped without any output.
                if (t instanceof IOException) {
                    Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
                }
            }
        });
    }

    /**
     * TOTAL_PAGES is not read from this response. The comparison uses the total stored by the
     * first load, so with a stored total of 2, page 2 ends the list.
     */
    private void loadNextPage3() {
        // Built with the page that loadMore raised, the same value this response is compared
        // against.
        Call<Favorite> call = getSeriesCall();

        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call,
                          Response<Favorite> response) {

                if (response.isSuccessful()) {
                    // hideLoading comes before addFavorites and showLoading after it, the same
                    // order as the clip grid's page loaders.
                    adapter.hideLoading();
                    isloading = false;
                    List<ResultsFavorite> results = fetchResults(response);

                    adapter.addFavorites(results);

                    if (CURRETNT_PAGE != TOTAL_PAGES)
                        adapter.showLoading();

                    else
                        isLastPage = true;

                    // With a total of 0, the != test above first shows a loading row; this removes
                    // it and stops paging.
                    if (TOTAL_PAGES == 0) {
                        adapter.hideLoading();
                        isLastPage = true;
                    }
                } else {
                    // A non-success response is handled like a failure: the flag is cleared and
                    // the page rolled back, so the next scroll asks for it again.
                    isloading = false;
                    CURRETNT_PAGE--;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                isloading = false;
                // Example: if page 3 fails, the field goes back to 2, and the next loadMore raises
                // it to 3 again.
                CURRETNT_PAGE--;
            }
        });
    }


    private void loadNextPage2() {
        // Built with the page that loadMore raised. This is the "F" counterpart of loadNextPage3.
        Call<Favorite> call = getFilmsCall();
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call,
                          Response<Favorite> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoading();
                    isloading = false;
                    List<ResultsFavorite> results = fetchResults(response);

                    adapter.addFavorites(results);

                    // Same rule as loadNextPage3: paging ends only when the page number equals the
                    // stored total. A total of 0 is caught by the check below.
                    if (CURRETNT_PAGE != TOTAL_PAGES)
                        adapter.showLoading();

                    else
                        isLastPage = true;

                    if (TOTAL_PAGES == 0) {
                        adapter.hideLoading();
                        isLastPage = true;
                    }
                } else {
                    isloading = false;
                    // As in loadNextPage3, a non-success response rolls back the page.
                    CURRETNT_PAGE--;
                }
            }

            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
                isloading = false;
                CURRETNT_PAGE--;
            }
        });
    }

    // stops the pending delayed page loads
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without these, a load posted less than a second before destruction would still run and
        // touch the adapter afterwards.
        handler.removeCallbacks(searchRun);
        handler.removeCallbacks(allRun);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle state) {

        // Inflated without attaching; the fragment manager adds the returned root.
        View root = inflater.inflate(R.layout.recycler_item,
                parent, false);

        recyclerView = root.findViewById(R.id.recyclerViewItem);
        progressBar = root.findViewById(R.id.progress_bar);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);


        // Three columns. The scroll listener below is given this grid manager.
        layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is made for each created view, so earlier pages are not shown again.
        adapter = new FavoriteAdapter(getActivity(), false, App.getApp(getActivity()).getImageLoader());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isloading;
            }

            @Override
            protected void loadMore() {

                isloading = true;
                // From page 0 after the first load, the first scroll posts a request for page 1.
                CURRETNT_PAGE++;
                // search is true only on the "S" path, so searchRun runs loadNextPage3 ("S"). The
                // other path uses allRun, which runs loadNextPage2 ("F").
                if (search) {
                    handler.postDelayed(searchRun, 1000);
                } else {
                    if (!search) {
                        handler.postDelayed(allRun, 1000);
                    }
                }

            }
        });


        // Used only for its effect: the cached client is made current for the saved token before
        // any favorites request is built.
        ApiClientProvider.getApiClient();
        // A view rebuilt on this fragment pages its new, empty adapter from the start.
        isloading = false;
        isLastPage = false;
        // Three fixed words are recognised. The first starts the "F" listing, the second starts
        // the "S" listing, and the third makes no request and only hides the spinner. Any other
        // word starts no load and leaves the spinner showing.
        if (filterword.equals("فیلم") && !search) {
            search = false;
            // Both paths start from page 0; the page fields keep their older values until reset
            // here.
            CURRETNT_PAGE = 0;
            loadNextPage();


        } else {
            if (!filterword.isEmpty() && filterword.equals("سریال")) {
                // Marks the "S" path, so later pages come through searchRun.
                search = true;
                CURRETNT_PAGE = 0;
                loadSinglePage();
            }else if (!filterword.isEmpty() && filterword.equals("آهنگ")){
                // The third word loads nothing, so only the spinner is hidden and the grid stays
                // empty.
                progressBar.setVisibility(View.GONE);
            }
        }

        return root;
    }

    // loads the stored user name, reads the filter word and prepares the delayed page loaders
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file name is a fixed string; the same name must be used wherever
        // "userName" is written.
        prefs = getActivity().getSharedPreferences(
                "com.lorvavik.arianaapp", Context.MODE_PRIVATE);

        // The contains check keeps the earlier static user name when the key is missing, instead
        // of replacing it with null.
        if (prefs.contains("userName")) {
            userName = prefs.getString("userName", null);
        }
        // Requires creation through newInstance; otherwise getArguments is null and this throws.
        filterword = getArguments().getString("filterWord");
        // Built once per fragment, so onDestroy removes the same objects that loadMore posted.
        searchRun = new Runnable() {
            @Override
            public void run() {
                loadNextPage3();
            }
        };
        allRun = new Runnable() {
            @Override
            public void run() {
                loadNextPage2();
            }
        };
        // Bound to the looper of the thread running onCreate, so both runnables run there.
        handler = new Handler();
    }
}
