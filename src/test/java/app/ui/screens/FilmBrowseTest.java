/*
 * Robolectric tests of the film browse screen, plus static helpers that the clip and favourites
 * tests reuse. drawer opens MainActivity on a drawer item, and page finds the list of the page
 * whose "filterWord" argument matches a tab title. scrollToEnd, row, caption and progress drive
 * and read that list, and filter works a host fragment's filter dialog. The tests check paging
 * from 20 films to 26, genre tabs and the detail intent, the retry of a failed next page, the
 * search box, a home group tile and the dialog's choices.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.FilmDetailActivity;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Browsing films from the drawer: tabs, paging, search box and filter dialog (job 6). */
@RunWith(RobolectricTestRunner.class)
public class FilmBrowseTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = drawer(R.id.nav_film);
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** The main screen, with the drawer item chosen. */
    static MainActivity drawer(int item) {
        MainActivity main = MainScreen.start();
        // Calls the listener directly instead of tapping the drawer; the idle runs the queued
        // fragment work so the chosen screen exists on return.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list of the page built for the tab titled title; a shown footer row counts as an item. */
    static RecyclerView page(FragmentActivity activity, String title) {
        // The first fragment whose arguments match and whose view exists wins; a fragment without
        // arguments or without a view is skipped, and no match fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && title.equals(f.getArguments().getString("filterWord")) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerViewItem);
            }
        }
        throw new AssertionError("no page " + title);
    }

    static void scrollToEnd(RecyclerView list) {
        // Scrolls to the last position, which is the footer while it is shown: for 21 items,
        // position 20. Idling the looper for 1000 ms then runs callbacks posted with delays of up
        // to a second.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static View row(RecyclerView list, int position) {
        // The scroll and idle lay out the row so its view holder can be found by position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String caption(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtCaption)).getText().toString();
    }

    static View progress(RecyclerView list) {
        // The spinner is looked up in the list's parent, not in the list.
        return ((View) list.getParent()).findViewById(R.id.progress_bar);
    }

    /** Opens the host's filter dialog, checks the radio with the text in a page's group, and presses OK. */
    static void filter(Fragment host, int filterButton, int page, int groupId, int okId, String choice) {
        host.getView().findViewById(filterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is taken to be the host's first child fragment, and page indexes the
        // fragments inside it, one per dialog page.
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        View pageView = dialog.getChildFragmentManager().getFragments().get(page).getView();
        RadioGroup group = pageView.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radio = (RadioButton) group.getChildAt(i);
            // Every radio whose text equals choice is checked; if none matches, nothing changes
            // before OK is pressed.
            if (radio.getText().toString().equals(choice)) radio.setChecked(true);
        }
        pageView.findViewById(okId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment browse() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private String tab10() {
        // Tab 10 carries the title of the all-films page, which the filter dialog changes to the
        // chosen value.
        return ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(10).getText().toString();
    }

    @Test
    public void allFilmsPageOnScrollAGenreTabListsItsFilmsAndAPosterOpensTheDetail() {
        assertEquals("همه فیلم ها", tab10());
        assertEquals(10, ((TabLayout) activity.findViewById(R.id.tablayout)).getSelectedTabPosition());
        RecyclerView all = page(activity, "همه فیلم ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);    // 20 films and the footer
        assertEquals(View.GONE, progress(all).getVisibility());
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 27);    // all 26 films

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView action = page(activity, "اکشن");
        StandIn.waitUntil(() -> action.getAdapter().getItemCount() == 15);  // the 14 action films
        // Row 1 of the genre page, whose poster click below opens film id 2.
        assertEquals("Silent River", caption(action, 1));
        row(action, 1).findViewById(R.id.movie_poster).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("film_id"));
        assertEquals("رود خاموش", detail.getStringExtra("name_pars"));
        assertEquals("انیمیشن، اکشن", detail.getStringExtra("janer"));
        assertEquals("../Images/film/2.jpg", detail.getStringExtra("img_link"));
    }

    @Test
    public void aNextPageThatFailsIsAskedAgainOnTheNextScroll() {
        RecyclerView all = page(activity, "همه فیلم ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        // Film page requests now get no answer, so the scroll's page 1 request is lost.
        StandIn.SERVER.fail("GetFilmx", 0);
        scrollToEnd(all);
        StandIn.settle();
        StandIn.SERVER.fail(null, 0);
        // Back to the top, so the next scroll is a new one and asks for the same page again.
        row(all, 0);
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 27);    // page 1 this time, not page 2
    }

    @Test
    public void theSearchBoxFiltersAndClearingItPagesTheAllFilmsAgain() {
        RecyclerView all = page(activity, "همه فیلم ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        EditText box = activity.findViewById(R.id.txtSearchFilm);
        box.setText("star");
        // Only one film matches, and no footer row is shown for the search result.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        assertEquals("Night Star", caption(all, 0));

        box.setText("");
        // Clearing the box brings back the first page and its footer, and the following scroll
        // still reaches all 26 films.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 27);
    }

    @Test
    public void aHomeGroupTilesPageTakesTheSearchBoxAndDropsThePageItAskedFor() {
        // Back leaves the film screen for the home screen, where the first group tile opens that
        // group's film page.
        activity.onBackPressed();
        row(activity.findViewById(R.id.recyclerViewGroupFilm), 0).findViewById(R.id.janer_poster).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView group = page(activity, "خارجی دوبله فارسی");
        StandIn.waitUntil(() -> group.getAdapter().getItemCount() == 5);     // 4 films and the footer; the next page is due
        ((EditText) activity.findViewById(R.id.txtSearchFilm)).setText("آمریکا");
        StandIn.waitUntil(() -> group.getAdapter().getItemCount() == 8);     // the 8 films from America
        // Gives the next-page request made before typing time to answer; the check below shows its
        // films were not appended to the search result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        assertEquals("Desert Song", caption(group, 7));
    }

    @Test
    public void theFilterDialogsChoiceFiltersAndItsAllClears() {
        RecyclerView all = page(activity, "همه فیلم ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        filter(browse(), R.id.btnFilterFilm, 0, R.id.radioGroupGrp, R.id.btnOkFilm, "خارجی دوبله فارسی");
        assertEquals("خارجی دوبله فارسی", tab10());
        // The chosen value also appears as the latest toast.
        assertEquals("خارجی دوبله فارسی", ShadowToast.getTextOfLatestToast());
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 5);     // films 1, 8, 15, 22 and the footer

        // Page 1 of the dialog holds the country group and its own OK button.
        filter(browse(), R.id.btnFilterFilm, 1, R.id.radioGroupC, R.id.btnOkCountery, "هند");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 8);     // the 7 films from India
        assertEquals("هند", tab10());

        // Choosing the all option restores the all-films title and the first page of 20 films plus
        // the footer.
        filter(browse(), R.id.btnFilterFilm, 0, R.id.radioGroupGrp, R.id.btnOkFilm, "همه");
        assertEquals("همه فیلم ها", tab10());
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        // After a further second the count must still be 21, so no extra page was appended on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(21, all.getAdapter().getItemCount());
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 27);
    }
}
