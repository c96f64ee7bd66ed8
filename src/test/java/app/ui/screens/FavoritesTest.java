/*
 * Robolectric tests of the liked list and the waiting list opened from the drawer. setUp starts
 * StandIn and makes a new user; each test uses that user's e-mail to save likes or alerts through
 * the API client before the screen opens, so the lists have entries on their first load. open
 * selects a tab, taps the first poster and waits for the detail intent. failedPageComesAgain
 * checks that a next page lost to a refused or unanswered request is fetched on the following
 * scroll.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.FilmDetailActivity;
import com.lorvavik.arianaapp.View.FilmDetailActivityTest;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.SerialDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.ApiClientProvider;

import static app.ui.screens.FilmBrowseTest.caption;
import static app.ui.screens.FilmBrowseTest.drawer;
import static app.ui.screens.FilmBrowseTest.page;
import static app.ui.screens.FilmBrowseTest.row;
import static app.ui.screens.FilmBrowseTest.scrollToEnd;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user's liked films and serials (job 8) and waiting list (job 9), from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private String email;

    @Before
    public void setUp() {
        StandIn.start();
        email = newUser();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** Taps the poster of the first entry of the tab's page; the detail opens once the post has arrived. */
    private static Intent open(MainActivity main, int tabLayout, int tab, String title) {
        ((TabLayout) main.findViewById(tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page(main, title);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() >= 1);   // the footer goes once page 1 came empty
        row(list, 0).findViewById(R.id.movie_poster).performClick();
        // The detail starts only after the post request is answered, so the test waits with peek,
        // which leaves the intent in place, and then takes it with get.
        StandIn.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void favouritesListTheLikedFilmAndSerialAndOpenTheirDetail() throws Exception {
        // execute runs the call synchronously, so the like is stored before the list loads; "F"
        // marks a film, "S" a serial, and the last value is its id.
        ApiClientProvider.getApiClient().saveLike(new ResultsFavorite("F", email, "3")).execute();
        ApiClientProvider.getApiClient().saveLike(new ResultsFavorite("S", email, "2")).execute();
        MainActivity main = drawer(R.id.nav_bookmark);
        Intent film = open(main, R.id.tablayoutFav, 0, "فیلم");
        assertEquals("کوه آبی", caption(page(main, "فیلم"), 0));
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("3", film.getStringExtra("film_id"));
        assertEquals("Blue Mountain", film.getStringExtra("name_latin"));
        assertEquals("خانوادگی، درام", film.getStringExtra("janer"));
        // Builds the detail from the same intent to show that its extras are enough for the title
        // to render.
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class, film).setup().get();
        assertEquals("کوه آبی", FilmDetailActivityTest.text(detail.getWindow().getDecorView(), R.id.txtOnvan));

        Intent serial = open(main, R.id.tablayoutFav, 1, "سریال");
        assertEquals(SerialDetailActivity.class.getName(), serial.getComponent().getClassName());
        assertEquals("2", serial.getStringExtra("serial_id"));
        assertEquals("روزهای روشن", serial.getStringExtra("name_pars"));
        assertEquals("کمدی، خانوادگی", serial.getStringExtra("janer"));
        // Only checks that the serial detail starts from this intent without throwing.
        Robolectric.buildActivity(SerialDetailActivity.class, serial).setup();
    }

    @Test
    public void aLikedPostThatTheServerNoLongerFindsOpensNothing() throws Exception {
        ApiClientProvider.getApiClient().saveLike(new ResultsFavorite("F", email, "3")).execute();
        ApiClientProvider.getApiClient().saveLike(new ResultsFavorite("S", email, "2")).execute();
        MainActivity main = drawer(R.id.nav_bookmark);
        // Each entry holds the tab title, the path whose answer is replaced, and the JSON array
        // key that the replacement leaves empty.
        String[][] tabs = {{"فیلم", "/GetFilmx/", "resultsFilm"}, {"سریال", "/GetSerialx/", "resultsSerial"}};
        for (int tab = 0; tab < tabs.length; tab++) {
            ((TabLayout) main.findViewById(R.id.tablayoutFav)).getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = page(main, tabs[tab][0]);
            StandIn.waitUntil(() -> list.getAdapter().getItemCount() >= 1);
            // Set after the list has loaded, so only the post lookup made on tap gets the empty
            // result, and no detail is started.
            StandIn.SERVER.answer(tabs[tab][1], 200, "{\"" + tabs[tab][2] + "\":[],\"totalPages\":0}");
            row(list, 0).findViewById(R.id.movie_poster).performClick();
            // Lets the tap's request complete before checking that no activity was started.
            StandIn.settle();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void theWaitingListListsTheAlertsAndOpensTheirDetail() throws Exception {
        // Alerts use film id 5 and serial id 4, which the detail intents checked below must carry.
        ApiClientProvider.getApiClient().saveAlert(new ResultsFavorite("F", email, "5")).execute();
        ApiClientProvider.getApiClient().saveAlert(new ResultsFavorite("S", email, "4")).execute();
        MainActivity main = drawer(R.id.nav_wait);
        Intent film = open(main, R.id.tablayoutPending, 0, "فیلم");
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("5", film.getStringExtra("film_id"));
        Intent serial = open(main, R.id.tablayoutPending, 1, "سریال");
        assertEquals(SerialDetailActivity.class.getName(), serial.getComponent().getClassName());
        assertEquals("4", serial.getStringExtra("serial_id"));
    }

    /** Page 0 holds 12 of the 13 films; page 1, refused or unanswered at first, comes on the next scroll. */
    private static void failedPageComesAgain(MainActivity main, String path, int status) {
        RecyclerView list = page(main, "فیلم");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);   // 12 films and the footer
        // Requests to the given path now fail with this status: 500 for a refusal, or 0 for no
        // answer.
        StandIn.SERVER.fail(path, status);
        scrollToEnd(list);
        StandIn.settle();
        // Clears the failure so the retry can succeed.
        StandIn.SERVER.fail(null, 0);
        // Scrolling to the top first makes the next scrollToEnd a fresh scroll that asks for page
        // 1 again.
        row(list, 0);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 14);   // page 1's film and the footer
    }

    @Test
    public void aNextPageThatFailsOrIsRefusedIsAskedAgainOnTheNextScroll() throws Exception {
        // 13 films in both lists give 12 on page 0 and 1 on page 1, the counts the helper waits
        // for.
        for (int film = 1; film <= 13; film++) {
            ApiClientProvider.getApiClient().saveLike(new ResultsFavorite("F", email, "" + film)).execute();
            ApiClientProvider.getApiClient().saveAlert(new ResultsFavorite("F", email, "" + film)).execute();
        }
        failedPageComesAgain(drawer(R.id.nav_bookmark), "GetFavoritex", 500);
        // The waiting list is checked with an unanswered request, and the liked list, above, with
        // a refused one.
        failedPageComesAgain(drawer(R.id.nav_wait), "GetAlertx", 0);
    }
}
