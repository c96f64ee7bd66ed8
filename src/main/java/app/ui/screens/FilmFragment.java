/*
 * Builds the home screen for films, serials and clips: a timed image slider, a news card, three
 * fixed category rows and five horizontally scrolling lists that page in more items from the API.
 * onCreateView wires every row and button, resets the paging counters and flags, then starts one
 * Retrofit request per row; each callback appends results to that row's adapter and decides
 * whether to show a loading footer. Scrolling a list runs its EndlessScrollListener.loadMore,
 * which bumps that row's page counter, sets its loading flag and posts the matching fetch one
 * second later on the shared handler. Every request goes through keep, and onDestroyView clears
 * the handler and cancels the kept calls, so timers and answers belong to one view at a time. The
 * buttons replace the frame_content container with a browse or list screen and add the swap to the
 * back stack.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ApiClientProvider;
import app.adapter.ClipAdapter;
import app.adapter.FilmAdapter;
import app.adapter.FilmSliderPagerAdapter;
import app.adapter.JanerFilterAdapter;
import app.adapter.JanerListAdapter;
import app.adapter.JanerSenerAdapter;
import app.adapter.PosterListAdapter;
import app.adapter.SerialAdapter;

import com.lorvavik.arianaapp.Model.Clip;
import com.lorvavik.arianaapp.Model.Film;
import com.lorvavik.arianaapp.Model.FilmSlider;
import com.lorvavik.arianaapp.Model.Janer;
import com.lorvavik.arianaapp.Model.News;
import com.lorvavik.arianaapp.Model.ResultsClip;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.Model.ResultsSerial;
import com.lorvavik.arianaapp.Model.Serial;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;
import com.lorvavik.arianaapp.View.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FilmFragment extends Fragment {
    Runnable sliderRunnable;
    ProgressBar progressBar;
    Button clipListButton;
    TextView showNewButton, showSerialButton, showPishButton, showUpdateSerialButton, newsTitleView, newsTextView, newsDateView;
    RecyclerView filmRecycler, filmPRecycler, serialRecycler, clipRecycler, updateSerialRecycler;
    LinearLayoutManager filmLayoutManager, filmPLayoutManager, serialLayoutManager, clipLayoutManager, updateLayoutManager;
    /**
     * filmAdapter backs the main film row, which pages by filmPage; morePagesFilmAdapter backs the
     * reversed row seeded from a random page.
     */
    FilmAdapter filmAdapter, morePagesFilmAdapter;
    SerialAdapter serialAdapter;
    PosterListAdapter updateSerialAdapter;
    ClipAdapter clipAdapter;
    RecyclerView janerRecycler;
    RecyclerView groupRecycler;
    RecyclerView groupFilmRecycler;
    JanerSenerAdapter janerAdapter;
    JanerListAdapter groupAdapter;
    JanerFilterAdapter groupFilmAdapter;
    /**
     * Package-visible, unlike the other loading flags, and owned jointly by the main film row and
     * the random-page film row.
     */
    boolean janerLoading = false;
    private boolean serialLoading = false;
    private boolean clipLoading = false;
    private boolean updateLoading = false;
    /**
     * Set true by loadFilms or loadFilmsPage when filmPage is past pageLimit at answer time, or by
     * refreshFilms when filmPage equals it; only onCreateView sets it back to false.
     */
    boolean filmHasMore = false;
    private boolean serialHasMore = false;
    private boolean clipHasMore = false;
    private boolean updateHasMore = false;
    private boolean filmPHasMore = false;
    /**
     * With pageLimit 1, the first loadMore moves a counter from 0 to 1, and its refresh then takes
     * the equal branch: the footer stays hidden and the row's hasMore flag becomes true.
     */
    private int pageLimit = 1;
    /**
     * Page counters start at 0 and go back there on each view build. loadMore increments them
     * before the delayed fetch, and a failed refresh decrements them so the same page is asked for
     * again.
     */
    private int filmPage = 0;
    private int serialPage = 0;
    private int clipPage = 0;
    private int updateSerialPage = 0;
    /**
     * The three fixed category lists, rebuilt for each view by the build methods at the end of the
     * class.
     */
    private List<Janer> janerList;
    private List<Janer> groupList;
    private List<Janer> groupFilmList;
    /**
     * Reassigned on every onCreateView; the slider runnable always drives the pager of
     * the most recent view.
     */
    private ViewPager slidePager;
    /**
     * Static, so it holds the item count of the latest slider answer across every FilmFragment
     * instance; the slider runnable wraps its index at this count.
     */
    private static int sliderCount;
    LinearLayout newsLayout;
    /**
     * Static: once the news card is closed or the news answer is empty, every later view of this
     * fragment hides the card at build time, for as long as the class stays loaded.
     */
    private static boolean newsHidden;
    TextView closeNewsButton;
    ImageButton menuButton;
    /**
     * Handler() with no argument binds to the looper of the thread that constructs the fragment.
     * It carries both the slider loop and the delayed page loads, and onDestroyView empties it.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds between slider steps, and also the wait before the first step.
     */
    int sliderDelay = 5000;
    /**
     * Current slider page, starting at -1 so the first tick lands on page 0. onCreateView does not
     * reset it, so a rebuilt view's slider continues from the last index, wrapping to 0 if that
     * index is at or past the new count.
     */
    private int[] sliderIndex = {-1};
    /** This view's calls; onDestroyView cancels them, so that no answer lands in the next view's lists. */
    private final List<Call<?>> calls = new ArrayList<>();

    /**
     * Inflates R.layout.film and wires it in a fixed order: news card, the three category rows,
     * navigation buttons, the five paged lists with their adapters and scroll listeners, then the
     * counter reset and the first requests. The requests come after the adapters exist because
     * their callbacks write straight into them, and after the reset so each builds its call from
     * page 0. It ends by queuing a one-time hint over the clip button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View r = inflater.inflate(R.layout.film, container,false);
        slidePager = r.findViewById(R.id.slidePager);
        newsTitleView = r.findViewById(R.id.txtOnvanNews);
        newsTextView = r.findViewById(R.id.txtMatnNews);
        newsDateView = r.findViewById(R.id.txtDateNews);
        closeNewsButton = r.findViewById(R.id.btnCloseNews);
        newsLayout = r.findViewById(R.id.linrNews);

        // Hiding is recorded in the static newsHidden, so the card stays gone when the view is
        // rebuilt from the back stack.
        closeNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsLayout.setVisibility(View.GONE);
                newsHidden = true;
            }
        });

        // Applied before any news arrives; loadNews may still fill the hidden card's text, but
        // nothing in this class makes it visible again.
        if(newsHidden){
            newsLayout.setVisibility(View.GONE);
        }

        janerRecycler = r.findViewById(R.id.recyclerViewOFJaner);
        // Each category row gets a fresh list from its builder, the activity and the app-wide
        // image loader, laid out horizontally from left to right.
        janerList = buildJanerList();
        janerAdapter = new JanerSenerAdapter(janerList, getActivity(),
                App.getApp(getActivity()).getImageLoader());
        LinearLayoutManager janerManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        janerRecycler.setLayoutManager(janerManager);
        janerRecycler.setAdapter(janerAdapter);

        groupRecycler = r.findViewById(R.id.recyclerViewOFGroup);
        groupList = buildGroupList();
        groupAdapter = new JanerListAdapter(groupList, getActivity(),
                App.getApp(getActivity()).getImageLoader());
        LinearLayoutManager groupManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        groupRecycler.setLayoutManager(groupManager);
        groupRecycler.setAdapter(groupAdapter);

        groupFilmRecycler = r.findViewById(R.id.recyclerViewGroupFilm);
        groupFilmList = buildGroupFilmList();
        groupFilmAdapter = new JanerFilterAdapter(groupFilmList, getActivity(),
                App.getApp(getActivity()).getImageLoader());
        LinearLayoutManager groupFilmManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        groupFilmRecycler.setLayoutManager(groupFilmManager);
        groupFilmRecycler.setAdapter(groupFilmAdapter);

        menuButton = r.findViewById(R.id.btnMenuDrawFilm);
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException on tap.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });

        showNewButton = r.findViewById(R.id.btnShowNew);
        // This button and showPishButton both open FilmBrowseFragment with the same three
        // arguments. The swap replaces frame_content and joins the back stack, so popping it back
        // rebuilds this view through onCreateView.
        showNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFilmFragment = new FilmBrowseFragment();
                Bundle args = new Bundle();
                args.putString("janerType", "همه فیلم ها");
                // The filter flags are passed as plain strings, "false" and "non", not as
                // booleans.
                args.putString("SenerFilter", "false");
                args.putString("SenerGFilter", "non");
                newFilmFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, newFilmFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        showSerialButton = r.findViewById(R.id.btnShowSerial);
        // Opens SerialSearchFragment with janerType and SenerFilter only; unlike the film buttons,
        // it sends no SenerGFilter.
        showSerialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newSerialFragment = new SerialSearchFragment();
                Bundle args = new Bundle();
                args.putString("janerType", "همه فیلم ها");
                args.putString("SenerFilter", "false");
                newSerialFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, newSerialFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        clipListButton = r.findViewById(R.id.btnClipList);

        // Opens ClipListFragment with no arguments.
        clipListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newClipFragment = new ClipListFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, newClipFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        showPishButton = r.findViewById(R.id.btnShowPish);
        showPishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFilmFragment = new FilmBrowseFragment();
                Bundle args = new Bundle();
                args.putString("janerType", "همه فیلم ها");
                args.putString("SenerFilter", "false");
                args.putString("SenerGFilter", "non");
                newFilmFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, newFilmFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        showUpdateSerialButton = r.findViewById(R.id.btnShowUpdateSerial);
        // Opens SerialListFragment with the same two arguments the serial search button passes.
        showUpdateSerialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFilmFragment = new SerialListFragment();
                Bundle args = new Bundle();
                args.putString("janerType", "همه فیلم ها");
                args.putString("SenerFilter", "false");
                newFilmFragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, newFilmFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        Random random = new Random();
        // nextInt(200) yields 0 to 199, and the added zeros leave that range unchanged. The value
        // seeds the reversed film row: loadFilmsPage asks for this page and that row's loadMore
        // for the next, for example 57 then 58.
        int randomPage = random.nextInt((200 - 0) + 0) + 0;

        filmRecycler = r.findViewById(R.id.recyclerViewOF);
        filmPRecycler = r.findViewById(R.id.recyclerViewOFP);
        serialRecycler = r.findViewById(R.id.recyclerViewOFSerial);
        clipRecycler = r.findViewById(R.id.recyclerViewOFClip);
        updateSerialRecycler = r.findViewById(R.id.recyclerViewUpdateSerial);
        // One progress bar serves every row; the first successful first-page answer hides it, and
        // nothing in this class shows it again.
        progressBar = r.findViewById(R.id.main_progress);

        // All five lists scroll horizontally, and each keeps its own LinearLayoutManager field
        // because its EndlessScrollListener is built around it.
        filmLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filmRecycler.setLayoutManager(filmLayoutManager);

        // reverseLayout true lays this row out from the end, so its first items sit at the far
        // edge and the row grows the other way.
        filmPLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        filmPRecycler.setLayoutManager(filmPLayoutManager);

        serialLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        serialRecycler.setLayoutManager(serialLayoutManager);

        clipLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        clipRecycler.setLayoutManager(clipLayoutManager);

        updateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        updateSerialRecycler.setLayoutManager(updateLayoutManager);

        // Each list gets its own DefaultItemAnimator instance, since an animator serves one
        // RecyclerView at a time.
        filmRecycler.setItemAnimator(new DefaultItemAnimator());
        filmPRecycler.setItemAnimator(new DefaultItemAnimator());
        serialRecycler.setItemAnimator(new DefaultItemAnimator());
        clipRecycler.setItemAnimator(new DefaultItemAnimator());
        updateSerialRecycler.setItemAnimator(new DefaultItemAnimator());

        // Five separate adapters, one per row, so each row's items and footer change on their own;
        // filmAdapter and morePagesFilmAdapter share a type but not their data.
        filmAdapter = new FilmAdapter(getActivity(), true, App.getApp(getActivity()).getImageLoader());
        morePagesFilmAdapter = new FilmAdapter(getActivity(), true, App.getApp(getActivity()).getImageLoader());
        serialAdapter = new SerialAdapter(getActivity(), true, App.getApp(getActivity()).getImageLoader());
        clipAdapter = new ClipAdapter(getActivity(), App.getApp(getActivity()).getImageLoader());
        updateSerialAdapter = new PosterListAdapter(getActivity(), true, App.getApp(getActivity()).getImageLoader());

        filmRecycler.setAdapter(filmAdapter);
        filmPRecycler.setAdapter(morePagesFilmAdapter);
        serialRecycler.setAdapter(serialAdapter);
        clipRecycler.setAdapter(clipAdapter);
        updateSerialRecycler.setAdapter(updateSerialAdapter);

        // All five listeners follow one pattern: isLoading returns the row's hasMore flag,
        // isLastPage returns its loading flag, and loadMore sets the loading flag, advances the
        // counter where the row has one and posts the fetch after 1000 ms.
        filmRecycler.addOnScrollListener(new EndlessScrollListener(filmLayoutManager) {
            @Override
            public boolean isLoading() {
                // The film list and the film-page list share janerLoading. A load
                // started or finished in either one changes what both listeners report.
                return filmHasMore;
            }

            @Override
            public boolean isLastPage() {
                // Reads janerLoading, which loadMore sets to true before the delayed fetch. Only
                // refreshFilms or reloadFilmsPage reset it to false, whatever the answer (and a
                // rebuilt view starts with it false).
                return janerLoading;
            }

            @Override
            protected void loadMore() {
                // Set before the post, so the flag is already true for the whole one-second wait.
                janerLoading = true;
                // Advanced now, because buildFilmCall reads filmPage only when refreshFilms runs;
                // a failed answer steps it back.
                filmPage = filmPage + 1;
                Runnable r = new Runnable() {
                    public void run() {
                        refreshFilms();
                    }
                };
                // Each loadMore posts a one-second delay on the fragment's handler, which
                // onDestroyView clears, so no reload lands in the next view's lists.
                handler.postDelayed(r, 1000);
            }
        });

        filmPRecycler.addOnScrollListener(new EndlessScrollListener(filmPLayoutManager) {
            @Override
            public boolean isLoading() {
                return filmPHasMore;
            }

            @Override
            public boolean isLastPage() {
                return janerLoading;
            }

            @Override
            protected void loadMore() {
                // Shares janerLoading with the main film row and touches no page counter.
                janerLoading = true;
                // always fetches the page right after the random start page
                Runnable r = new Runnable() {
                    public void run() {
                        reloadFilmsPage(randomPage + 1);
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });

        serialRecycler.addOnScrollListener(new EndlessScrollListener(serialLayoutManager) {
            @Override
            public boolean isLoading() {
                return serialHasMore;
            }

            @Override
            public boolean isLastPage() {
                return serialLoading;
            }

            @Override
            protected void loadMore() {
                // Same sequence as the film row, with serialLoading and serialPage; refreshSerials
                // reads serialPage when the post fires.
                serialLoading = true;
                serialPage = serialPage + 1;
                Runnable r = new Runnable() {
                    public void run() {
                        refreshSerials();
                    }
                };
                handler.postDelayed(r, 1000);

            }
        });

        clipRecycler.addOnScrollListener(new EndlessScrollListener(clipLayoutManager) {
            @Override
            public boolean isLoading() {
                return clipHasMore;
            }

            @Override
            public boolean isLastPage() {
                return clipLoading;
            }

            @Override
            protected void loadMore() {
                // buildClipCall passes clipPage as the second argument, whereas the film and
                // serial calls pass their page third.
                clipLoading = true;
                clipPage = clipPage + 1;
                Runnable r = new Runnable() {
                    public void run() {
                        refreshClips();
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });

        updateSerialRecycler.addOnScrollListener(new EndlessScrollListener(updateLayoutManager) {
            @Override
            public boolean isLoading() {
                return updateHasMore;
            }

            @Override
            public boolean isLastPage() {
                return updateLoading;
            }

            @Override
            protected void loadMore() {
                // The update row's counter feeds buildUpdateSerialCall; loadMoreUpdateSerials
                // appends from it without resetting it, unlike refreshUpdateSerials.
                updateLoading = true;
                updateSerialPage = updateSerialPage + 1;
                Runnable r = new Runnable() {
                    public void run() {
                        loadMoreUpdateSerials();
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });

        ApiClientProvider.getApiClient();
        // A view rebuilt from the back stack starts its rows over from the first page.
        filmPage = serialPage = clipPage = 0;
        // The flags are reset as well because the fragment instance, and its fields, outlive the
        // destroyed view while it sits on the back stack; without this, flags left true from the
        // last view would be reported by the new listeners.
        janerLoading = serialLoading = clipLoading = updateLoading = false;
        filmHasMore = filmPHasMore = serialHasMore = clipHasMore = updateHasMore = false;
        // Seven requests go out together, and their answers arrive in no fixed order.
        loadSliders();
        loadFilms();
        loadSerials();
        loadClips();
        loadFilmsPage(randomPage);
        // Sets updateSerialPage to 0 itself before building its call, so that counter also starts
        // at 0 even though the reset above leaves it out.
        refreshUpdateSerials();
        loadNews();

        // singleUse with a fixed id makes the library show this hint only the first time; later
        // builds skip it.
        MaterialShowcaseView.Builder showCaseBuilder = new MaterialShowcaseView.Builder(getActivity());
        showCaseBuilder.setTarget(clipListButton);
        showCaseBuilder.setDismissText("متوجه شدم");
        showCaseBuilder.setContentText("با زدن بر روی دکمه کلیپ میتوانید لیست همه کلیپ ها را مشاهده کنید ");
        showCaseBuilder.setDelay(1000);
        showCaseBuilder.singleUse("showCaseClip");
        showCaseBuilder.show();

        return r;
    }

    /**
     * Appends the next update-serial page, using the counter loadMore already advanced. A success
     * hides the footer, clears updateLoading and adds the items; with pageLimit 1 the usual page
     * is 1, which equals the limit, so updateHasMore becomes true and the footer stays hidden. An
     * error response or a non-canceled failure clears the flag and steps the counter back, so the
     * next scroll asks for the same page.
     */
    private void loadMoreUpdateSerials() {
        Call<Serial> serialFound = buildUpdateSerialCall();
        serialFound.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    updateSerialAdapter.hideFooter();
                    updateLoading = false;
                    List<ResultsSerial> fi = parseSerials(response);
                    updateSerialAdapter.addSerials(fi);
                    if (updateSerialPage != pageLimit) {
                        updateSerialAdapter.showFooter();
                    } else {
                        updateHasMore = true;
                    }
                } else {
                    updateLoading = false;
                    updateSerialPage--;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                // A call canceled by onDestroyView also ends here; its flag and counter are left
                // for onCreateView to reset.
                if (!call.isCanceled()) {
                    updateLoading = false;
                    updateSerialPage--;
                }
            }
        });
    }

    /**
     * Loads the first serial page, page 0.
     */
    private void loadSerials() {
        // serialPage is 0 here. When the answer arrives, 0 <= pageLimit holds, so the loading item
        // is shown; the else branch runs only if serialPage has passed pageLimit by then. Failures
        // only print, so the row stays empty with no retry.
        Call<Serial> serialFound = buildSerialCall();
        serialFound.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> fi = parseSerials(response);
                    progressBar.setVisibility(View.GONE);
                    serialAdapter.addSerials(fi);
                    if (serialPage <= pageLimit) {
                        serialAdapter.showLoadingItem();
                    } else {
                        serialHasMore = true;
                    }
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the slider items once per view and hands a successful body to setupSlider; if the
     * request fails, the pager gets no adapter and no timer starts.
     */
    private void loadSliders(){
        Call<List<FilmSlider>> callSlider = keep(ApiClientProvider.getApiClient().getFilmSliderx());
        callSlider.enqueue(new Callback<List<FilmSlider>>() {
            @Override
            public void onResponse(Call<List<FilmSlider>> call, Response<List<FilmSlider>> response) {
                if(response.isSuccessful()){
                    List<FilmSlider> sliderItems = response.body();
                    setupSlider(sliderItems);
                }
            }
            @Override
            public void onFailure(Call<List<FilmSlider>> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the first update-serial page for a new view and shows the row's footer with
     * showFooter, the same call loadMoreUpdateSerials uses; like the other first loads, it only
     * prints failures.
     */
    private void refreshUpdateSerials() {
        updateSerialPage = 0;
        Call<Serial> call = buildUpdateSerialCall();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    List<ResultsSerial> fi = parseSerials(response);
                    progressBar.setVisibility(View.GONE);
                    updateSerialAdapter.addSerials(fi);
                    if (updateSerialPage <= pageLimit) {
                        updateSerialAdapter.showFooter();
                    } else {
                        updateHasMore = true;
                    }
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Locks the activity's drawer each time the fragment starts, before the superclass runs, with
     * the same MainActivity cast the menu button relies on.
     */
    @Override
    public void onStart() {
        ((MainActivity) getActivity()).lockDrawer();
        super.onStart();
    }

    // stops the slider loop, the pending list reloads and the calls in flight, so a rebuilt view gets none
    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable and message: the slider loop and any
        // loadMore fetch still inside its one-second wait.
        handler.removeCallbacksAndMessages(null);
        for (Call<?> call : calls) {
            // Canceling makes Retrofit report each unfinished call through onFailure with
            // isCanceled() true, which the refresh callbacks check before rolling a counter back.
            call.cancel();
        }
        // Cleared so the list holds only the next view's calls; during a view's life it grows with
        // every request made.
        calls.clear();
        super.onDestroyView();
    }

    /**
     * Records a call for cancellation in onDestroyView and returns the same call, so a call can be
     * wrapped where it is created. Every request in this class passes through here, either
     * directly or through the build methods.
     */
    private <T> Call<T> keep(Call<T> call) {
        calls.add(call);
        return call;
    }

    /**
     * Unwraps the film list from the body; each caller reaches it only inside a
     * response.isSuccessful() branch.
     */
    private List<ResultsFilm> parseFilms(Response<Film> response) {
        return response.body().getResultsFilm();
    }

    /**
     * Installs a pager adapter over the items, stores their count in the static sliderCount and
     * starts a timer that reposts itself. Trace with 3 items on a new fragment: after 5 s the
     * index goes from -1 to 0, then to 1 and 2, and on the fourth tick 3 reaches the count and
     * wraps to 0. The loop runs until onDestroyView empties the handler.
     */
    private void setupSlider(List<FilmSlider> sliderItems) {
        FilmSliderPagerAdapter filmSliderPagerAdapter = new FilmSliderPagerAdapter(getActivity(), sliderItems, App.getApp(getActivity()).getImageLoader());
        slidePager.setAdapter(filmSliderPagerAdapter);
        sliderCount = sliderItems.size();
        // advances the slider by one page every sliderDelay ms, wrapping around
        handler.postDelayed(new Runnable() {
            public void run() {
                sliderIndex[0]++;
                // With an empty slider list the count is 0, so every tick wraps and sets page 0.
                if (sliderIndex[0] >= sliderCount) {
                    sliderIndex[0] = 0;
                }
                slidePager.setCurrentItem(sliderIndex[0]);
                sliderRunnable = this;
                handler.postDelayed(this, sliderDelay);
            }
        }, sliderDelay);
    }

    private List<ResultsClip> parseClips(Response<Clip> response) {
        return response.body().getResultsClip();
    }

    private List<ResultsSerial> parseSerials(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    /**
     * Seeds the reversed film row from the random page, with 6 as the second argument where
     * reloadFilmsPage passes 4. The footer choice reads filmPage and writes filmHasMore, state
     * this row shares with the main film row; filmPage is 0 at view build, so the loading
     * indicator is shown.
     */
    private void loadFilmsPage(int rand) {
        final Call<Film> filmFound = keep(ApiClientProvider.getApiClient().getFilmx(getString(R.string.idFilm), 6, rand));
        filmFound.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> fi = parseFilms(response);
                    progressBar.setVisibility(View.GONE);
                    morePagesFilmAdapter.addFilms(fi);
                    if (filmPage <= pageLimit) {
                        morePagesFilmAdapter.showLoading();
                    } else {
                        filmHasMore = true;
                    }
                }
            }
            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches a page for the reversed row after its loadMore. It clears janerLoading on any answer
     * or on a non-canceled failure, but restores no footer and moves no counter, so repeated
     * scrolls request the same page each time.
     */
    private void reloadFilmsPage(int rand) {
        final Call<Film> filmFound = keep(ApiClientProvider.getApiClient().getFilmx(getString(R.string.idFilm), 4, rand));
        filmFound.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    morePagesFilmAdapter.hideLoading();
                    janerLoading = false;
                    List<ResultsFilm> fi = parseFilms(response);
                    morePagesFilmAdapter.addFilms(fi);
                    // Set on every successful reload regardless of page, so filmPHasMore turns true
                    // after the first reload on this list.
                    filmPHasMore = true;
                } else {
                    janerLoading = false;
                }
            }
            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    janerLoading = false;
                }
            }
        });
    }

    /**
     * The four builders read their page counter at the moment they run, so a counter advanced in
     * loadMore is the page fetched when the posted fetch fires.
     */
    private Call<Clip> buildClipCall() {
        return keep(ApiClientProvider.getApiClient().getClipx(getString(R.string.type), clipPage, 6));
    }

    private Call<Film> buildFilmCall() {
        return keep(ApiClientProvider.getApiClient().getFilmx(getString(R.string.idFilm), 6, filmPage));
    }

    private Call<Serial> buildSerialCall() {
        return keep(ApiClientProvider.getApiClient().getSerialx(getString(R.string.serialID), 6, serialPage));
    }

    private Call<Serial> buildUpdateSerialCall() {
        return keep(ApiClientProvider.getApiClient().getUpdateSerialx(getString(R.string.serialID), 6, updateSerialPage));
    }

    /**
     * Loads the first clip page; on success it shows the loading-more footer while clipPage is at
     * most pageLimit, and failures only print.
     */
    private void loadClips() {
        Call<Clip> newsFound = buildClipCall();
        newsFound.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    List<ResultsClip> fi = parseClips(response);
                    progressBar.setVisibility(View.GONE);
                    clipAdapter.addItems(fi);
                    if (clipPage <= pageLimit) {
                        clipAdapter.showLoadingMore();
                    } else {
                        clipHasMore = true;
                    }
                }
            }
            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the main film row's first page from filmPage, which is 0 at view build. Trace: the
     * answer arrives, 0 <= 1 holds, so filmAdapter shows its loading indicator and filmHasMore
     * stays false.
     */
    private void loadFilms() {
        Call<Film> filmFound = buildFilmCall();
        filmFound.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    List<ResultsFilm> fi = parseFilms(response);
                    progressBar.setVisibility(View.GONE);
                    filmAdapter.addFilms(fi);
                    if (filmPage <= pageLimit) {
                        filmAdapter.showLoading();
                    } else {
                        filmHasMore = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows only the first news item in the card. An empty list hides the card and sets the static
     * newsHidden, so later views hide it at build. An error response or a failure leaves the card
     * as the layout inflated it.
     */
    private void loadNews() {
        Call<List<News>> call = keep(ApiClientProvider.getApiClient().getNewsx());
        call.enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                if(response.isSuccessful()){
                    List<News> newsItems = response.body();
                    if(newsItems.size() > 0){
                        newsTitleView.setText(newsItems.get(0).getOnvan());
                        newsTextView.setText(newsItems.get(0).getMatn());
                        newsDateView.setText(newsItems.get(0).getDate());
                    }else{
                        newsLayout.setVisibility(View.GONE);
                        newsHidden = true;
                    }

                }
            }
            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                if (t instanceof IOException) {
                    // network failures get no separate handling
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs one second after the film row's loadMore, with filmPage already advanced. Trace with
     * pageLimit 1: loadMore moves 0 to 1, the answer succeeds, the footer is hidden, janerLoading
     * is cleared and the films are appended; since 1 equals pageLimit, the footer stays hidden and
     * filmHasMore becomes true. An error response or a non-canceled failure clears janerLoading
     * and steps filmPage back to 0, so the next attempt repeats page 1.
     */
    private void refreshFilms() {
        Call<Film> call = buildFilmCall();
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    filmAdapter.hideLoading();
                    janerLoading = false;
                    List<ResultsFilm> fi = parseFilms(response);
                    filmAdapter.addFilms(fi);
                    if (filmPage != pageLimit) {
                        filmAdapter.showLoading();
                    } else {
                        filmHasMore = true;
                    }
                } else {
                    janerLoading = false;
                    filmPage--;
                }
            }
            @Override
            public void onFailure(Call<Film> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    janerLoading = false;
                    filmPage--;
                }
            }
        });
    }

    /**
     * Same sequence as refreshFilms, for clips: hide the loading-more footer, clear clipLoading,
     * append, then either show the footer again or, once clipPage equals pageLimit, set
     * clipHasMore; errors roll clipPage back.
     */
    private void refreshClips() {
        Call<Clip> call = buildClipCall();
        call.enqueue(new Callback<Clip>() {
            @Override
            public void onResponse(Call<Clip> call, Response<Clip> response) {
                if (response.isSuccessful()) {
                    clipAdapter.hideLoadingMore();
                    clipLoading = false;
                    List<ResultsClip> fi = parseClips(response);
                    clipAdapter.addItems(fi);
                    if (clipPage != pageLimit) {
                        clipAdapter.showLoadingMore();
                    } else {
                        clipHasMore = true;
                    }
                } else {
                    clipLoading = false;
                    clipPage--;
                }
            }
            @Override
            public void onFailure(Call<Clip> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    clipLoading = false;
                    clipPage--;
                }
            }
        });
    }

    /**
     * Serial counterpart of refreshFilms. Here the footer is an item that the adapter removes and
     * re-adds with removeLoadingItem and showLoadingItem, the same one loadSerials shows.
     */
    private void refreshSerials() {
        Call<Serial> call = buildSerialCall();
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    serialAdapter.removeLoadingItem();
                    serialLoading = false;
                    List<ResultsSerial> fi = parseSerials(response);
                    serialAdapter.addSerials(fi);
                    if (serialPage != pageLimit) {
                        serialAdapter.showLoadingItem();
                    } else {
                        serialHasMore = true;
                    }
                } else {
                    serialLoading = false;
                    serialPage--;
                }
            }
            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled()) {
                    serialLoading = false;
                    serialPage--;
                }
            }
        });
    }

    /**
     * Returns a new list on each call with 19 film genre entries in display order, each an image
     * URL plus its label; onCreateView hands it to JanerSenerAdapter.
     */
    public List<Janer> buildJanerList() {
        List<Janer> listItem = new ArrayList<Janer>();
        Janer janer = new Janer("http://images.example/slider/f/act.jpg", "اکشن");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/anim.jpg", "انیمیشن");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/family.jpg", "خانوادگی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/tarsnak.jpg", "ترسناک");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/komedi.jpg", "کمدی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/asheghane.jpg", "عاشقانه");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/sport.jpg", "ورزشی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/mostanad.jpg", "مستند");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/jangi.jpg", "جنگی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/majraei.jpg", "ماجراجویی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/dram.jpg", "درام");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/fantasy.jpg", "فانتزی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/tarikhi.jpg", "تاریخی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/elmi.jpg", "علمی تخیلی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/hayajani.jpg", "هیجان انگیز");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/western.jpg", "وسترن");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/jenaei.jpg", "جنایی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/musical.jpg", "موزیکال");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/zendginame.jpg", "زندگی نامه");
        listItem.add(janer);
        return listItem;
    }

    /**
     * Five serial group entries, built new on each call, for the group row's JanerListAdapter.
     */
    public List<Janer> buildGroupList() {
        List<Janer> listItem = new ArrayList<Janer>();
        Janer janer = new Janer("http://images.example/slider/f/iran.jpg", "سریال ایرانی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/india.jpg", "سریال هندی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/torki.jpg", "سریال ترکیه ای");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/kore.jpg", "سریال کره ای");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/f/kharji.jpg", "سریال خارجی");
        listItem.add(janer);
        return listItem;
    }

    /**
     * Seven film group entries, built new on each call, for the JanerFilterAdapter row; their
     * images sit under a different path than the genre list's.
     */
    public List<Janer> buildGroupFilmList() {
        List<Janer> listItem = new ArrayList<Janer>();
        Janer janer = new Janer("http://images.example/slider/g/gfkf.jpg", "خارجی دوبله فارسی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/gfka.jpg", "خارجی زبان اصلی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/animf.jpg", "انیمیشن دوبله فارسی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/animz.jpg", "انیمیشن زیرنویس فارسی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/indiaf.jpg", "هندی دوبله فارسی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/india.jpg", "فیلم هندی");
        listItem.add(janer);
        janer = new Janer("http://images.example/slider/g/documentary.jpg", "مستند");
        listItem.add(janer);
        return listItem;
    }
}
