/*
 * Shows a two-column grid of clips for one filter word passed in the arguments. onCreate reads the
 * word and builds the two delayed loaders. onCreateView builds the grid and adapter, then sends
 * the first request: the type listing for one fixed label, or a search for any other non-empty
 * word. After each page a loading row is added unless the end was reached; scrolling raises the
 * page number and, a second later, the matching loader fetches that page, removes the row and
 * appends the clips. All loaders and the scroll listener share the page, total and flag fields.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Clip;
import com.lorvavik.arianaapp.Model.ResultsClip;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import app.adapter.ApiClientProvider;
import app.adapter.ClipListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Two-column grid of clips, loaded 12 per request. The filter word chooses between the search
 * loaders and the loaders built on the type resource.
 */
public class ClipListItemFragment extends Fragment {
    RecyclerView recyclerView;
    ClipListAdapter adapter;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    /**
     * Read from the arguments in onCreate and used as the search word. It must not be null by the
     * time onCreateView runs.
     */
    String filterword;
    /**
     * Created in onCreate. Both runnables are posted through it and removed from it in onDestroy.
     */
    private Handler handler;
    private Runnable searchRun;
    private Runnable allRun;
    /**
     * Chooses which loader later pages use: true sends the search word, false sends the type
     * resource.
     */
    private boolean search = false;
    /**
     * Set by loadMore before a page is posted; the page loaders clear it.
     */
    private boolean isloading = false;
    /**
     * Once set, it is never cleared in this fragment, so the grid stops asking for pages.
     */
    private boolean isLastPage = false;
    /**
     * TOTAL_PAGES is overwritten by every successful response. CURRETNT_PAGE starts at 0 and is
     * raised before each scroll-triggered request, so the first such request asks for page 1.
     */
    private int TOTAL_PAGES = 0;
    private int CURRETNT_PAGE = 0;

    /**
     * Only called after isSuccessful. A null body or result list would throw here or in addItems.
     */
    private List<ResultsClip> fetchResults(Response<Clip> response) {
        Clip responseClip = response.body();
        return responseClip.getResultsClip();
    }

    public ClipListItemFragment() {
    }

    /**
     * The filter is stored under "filterWord", the same key read back below; the two strings must
     * stay in step.
     */
    public static ClipListItemFragment newInstance(String filter) {
        Bundle bundle = new Bundle();
        bundle.putString("filterWord", filter);
        ClipListItemFragment fragment = new ClipListItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The page size is fixed at 12. This request reads CURRETNT_PAGE when it is built, not when it
     * is sent.
     */
    private Call<Clip> getSearchCall() {
        return ApiClientProvider.getApiClient().getClipx(filterword, CURRETNT_PAGE,
                12);
    }


    /**
     * The filter word is not used here; every request on this path asks for the R.string.type
     * resource value.
     */
    private Call<Clip> getAllClipsCall() {
        return ApiClientProvider.getApiClient().getClipx(getString(R.string.type), CURRETNT_PAGE,
                12);
    }

    /**
     * First page of the search path. It hides the spinner and adds the results before deciding
     * whether a loading row follows.
     */
    private void loadSinglePage() {
        Call<Clip> call = getSearchCall();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call,
                          Response<Clip> response) {
                if (response.isSuccessful()) {
                    List<ResultsClip> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);
                    // Clips are added before the loading row, so the row ends up last, where
                    // getItemViewType looks for it.
                    adapter.addItems(results);


                    // Example: a first response reporting 5 pages compares 0 <= 5 and adds the
                    // loading row that the first scroll will replace.
                    TOTAL_PAGES = response.body().getTotalPages();
                    if (CURRETNT_PAGE <= TOTAL_PAGES)
                        adapter.showLoadingMore();
                    else
                        isLastPage = true;

                    // Needed because the <= test above passes when both values are 0. Without it,
                    // an empty result would keep a loading row and stay open for paging.
                    if (TOTAL_PAGES == 0) {
                        adapter.hideLoadingMore();
                        isLastPage = true;
                    }
                } else {
                    // A non-success response adds no clips and no loading row, so paging cannot
                    // start from this view.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Clip> call,
                          Throwable t) {
                t.printStackTrace();
                // A failure ends the same way as a non-success response: the spinner is hidden, a
                // message is shown and no paging starts.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void loadNextPage() {
        // The page is reset to 0 on every call, so the first response is always compared as page
        // 0.
        CURRETNT_PAGE = 0;
        // Built after the reset above, so the request carries page 0.
        Call<Clip> call = getAllClipsCall();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call,
                          Response<Clip> response) {
                if (response.isSuccessful()) {
                    List<ResultsClip> results = fetchResults(response);
                    progressBar.setVisibility(View.GONE);

                    adapter.addItems(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    // Because the page is 0 here, any total of at least 1 adds the loading row.
                    if (CURRETNT_PAGE <= TOTAL_PAGES)
                        adapter.showLoadingMore();
                    else
                        isLastPage = true;

                    // as on the search path: an empty listing keeps no loading row
                    if (TOTAL_PAGES == 0) {
                        adapter.hideLoadingMore();
                        isLastPage = true;
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Clip> call,
                          Throwable t) {
                // Only I/O failures are logged; every failure hides the spinner and says so.
                if (t instanceof IOException) {
                    Log.d("فراخوانی", "خطا" + t.getMessage() + "میده");
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Scroll-triggered page of the type listing. isloading is cleared on a successful response
     * or a failure; after a failure the next scroll asks for the same page again.
     */
    private void loadNextPage3() {
        // Reads the page that loadMore raised before posting allRun one second earlier.
        Call<Clip> call = getAllClipsCall();

        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call,
                          Response<Clip> response) {

                if (response.isSuccessful()) {
                    // Must run before addItems. hideLoadingMore removes the last position, which
                    // is the placeholder only until new clips are appended.
                    adapter.hideLoadingMore();
                    isloading = false;
                    List<ResultsClip> results = fetchResults(response);

                    adapter.addItems(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    // Uses < rather than <=, so paging ends at the first page at or past the
                    // reported total. For example, with a total of 3, pages 1 and 2 show a loading
                    // row and page 3 ends the list.
                    if (CURRETNT_PAGE < TOTAL_PAGES) {
                        adapter.showLoadingMore();
                        // Debug logs of the page and total, written inside and after the branch.
                        Log.i("xxx0", CURRETNT_PAGE + "");
                        Log.i("xxx1", TOTAL_PAGES + "");
                    } else
                        isLastPage = true;
                    Log.i("xxx2", CURRETNT_PAGE + "");
                    Log.i("xxx3", TOTAL_PAGES + "");
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                t.printStackTrace();
                // Undoes loadMore's increment: if page 4 fails, the field returns to 3, and the
                // next scroll asks for 4 again.
                CURRETNT_PAGE--;
                isloading = false;
            }
        });
    }


    /**
     * Search counterpart of loadNextPage3, with the same flag and end-of-list handling.
     */
    private void loadNextPage2() {
        Call<Clip> call = getSearchCall();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call,
                          Response<Clip> response) {
                if (response.isSuccessful()) {
                    // Same order as loadNextPage3: the placeholder comes off before this page's
                    // clips are appended.
                    adapter.hideLoadingMore();
                    isloading = false;
                    List<ResultsClip> results = fetchResults(response);

                    adapter.addItems(results);

                    TOTAL_PAGES = response.body().getTotalPages();
                    if (CURRETNT_PAGE < TOTAL_PAGES)
                        adapter.showLoadingMore();

                    else
                        isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                t.printStackTrace();
                // Same rollback as loadNextPage3, for the search path.
                CURRETNT_PAGE--;
                isloading = false;
            }
        });
    }

    // stops the pending delayed page loads
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a load posted less than a second before destruction would still send its
        // request and touch the adapter afterwards.
        handler.removeCallbacks(searchRun);
        handler.removeCallbacks(allRun);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle state) {

        // Inflated without attaching; the fragment manager adds the returned root to parent.
        View root = inflater.inflate(R.layout.recycler_item,
                parent, false);

        recyclerView = root.findViewById(R.id.recyclerViewItem);
        progressBar = root.findViewById(R.id.progress_bar);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);


        // Two columns. The scroll listener below is given this grid manager.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter and empty list are made for each created view, while the page fields keep
        // their values.
        adapter = new ClipListAdapter(getActivity(), App.getApp(getActivity()).getImageLoader());
        recyclerView.setAdapter(adapter);

        // The listener is built on the grid manager, the same object set on the RecyclerView.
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

                // The page is raised before the delayed request is built, because the call getters
                // read CURRETNT_PAGE at build time.
                isloading = true;
                CURRETNT_PAGE++;
                if (search) {
                    // Each load is posted with a 1000 ms delay. searchRun leads to loadNextPage2,
                    // and allRun leads to loadNextPage3.
                    handler.postDelayed(searchRun, 1000);
                } else {
                    if (!search) {
                        handler.postDelayed(allRun, 1000);
                    }
                }

            }
        });


        // Called for its effect only: the cached client is built or rebuilt for the saved token
        // before the first request.
        ApiClientProvider.getApiClient();
        // filterword must be non-null here because equals is called on it. The fixed label starts
        // the type listing, and any other non-empty word starts a search. An empty word starts no
        // load and leaves the spinner showing.
        if (filterword.equals("همه کلیپ ها") && !search) {
            // CURRETNT_PAGE is set to 0 for the first request, and later pages count up from here.
            search = false;
            CURRETNT_PAGE = 0;
            loadNextPage();
        } else {
            if (!filterword.isEmpty()) {
                // Marks the search path, so loadMore posts searchRun for every later page.
                search = true;
                CURRETNT_PAGE = 0;
                // loadSinglePage reads CURRETNT_PAGE when it builds its call, so the search starts
                // at page 0.
                loadSinglePage();
            }
        }

        return root;
    }

    // reads the filter word and prepares the delayed page loaders
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment came from newInstance; with the
        // no-argument constructor alone, this line throws.
        filterword = getArguments().getString("filterWord");
        // Each runnable is created once per fragment, so onDestroy removes the same objects that
        // loadMore posted. removeCallbacks matches them by identity.
        searchRun = new Runnable() {
            @Override
            public void run() {
                loadNextPage2();
            }
        };
        allRun = new Runnable() {
            @Override
            public void run() {
                loadNextPage3();
            }
        };
        // A Handler built without a Looper binds to the current thread's looper, so the posted
        // loads run on that thread.
        handler = new Handler();
    }
}
