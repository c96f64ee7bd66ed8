/*
 * Drives the serial lists under Robolectric against StandIn.SERVER. The lists are reached from the
 * drawer's serial entry or from the home screen's updated-serials button, and both routes go
 * through the same helpers. browse, filterAndClear and failedPageComesAgain take the MainActivity
 * a route returns and find pages by tab title through FilmBrowseTest's helpers. They wait on
 * adapter item counts because each page arrives from the server on another thread.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;
import com.lorvavik.arianaapp.View.SerialDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.ui.screens.FilmBrowseTest.caption;
import static app.ui.screens.FilmBrowseTest.drawer;
import static app.ui.screens.FilmBrowseTest.filter;
import static app.ui.screens.FilmBrowseTest.page;
import static app.ui.screens.FilmBrowseTest.progress;
import static app.ui.screens.FilmBrowseTest.row;
import static app.ui.screens.FilmBrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing serials from the drawer (SerialSearchFragment, SerialSearchListFragment pages) and
 * updated serials from the home screen (SerialListFragment, SerialListItemFragment pages): job 7.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialBrowseTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** The home screen's "updated serials" button. */
    private static MainActivity updatedSerials() {
        // MainScreen.start() gives the launched home activity. The click only queues a fragment
        // transaction, which runs once the main looper is idled, so the assertion must come after
        // idle().
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.btnShowUpdateSerial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SerialListFragment);
        return main;
    }

    /** The all-serials tab pages, a genre tab lists its serials, the search box filters and clears. */
    private static RecyclerView browse(MainActivity main, String first) {
        TabLayout tabs = main.findViewById(R.id.tablayoutSerial);
        // Tab 10 is the all-serials tab, and its title is checked first because page() finds the
        // list by that title.
        assertEquals("همه سریال ها", tabs.getTabAt(10).getText().toString());
        RecyclerView all = page(main, "همه سریال ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);   // 20 serials and the footer
        assertEquals(View.GONE, progress(all).getVisibility());
        // first is the route's first caption: the drawer lists Father's House first, the updated
        // list Two Brothers.
        assertEquals(first, caption(all, 0));
        scrollToEnd(all);
        // Scrolling to the end asks for the next page, which adds 18 rows, so 21 becomes 39.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 39);   // all 38 serials

        EditText box = main.findViewById(R.id.txtSearchSerial);
        box.setText("father");
        // The search filters the same RecyclerView in place, and "father" leaves a single row.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 1);
        assertEquals("Father's House", caption(all, 0));
        box.setText("");
        // Clearing the box brings back only the first page, so paging starts over and needs
        // another scroll to reach 39 again.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 39);

        tabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView comedy = page(main, "کمدی");
        StandIn.waitUntil(() -> comedy.getAdapter().getItemCount() == 5);  // serials 2, 8, 14, 20
        return comedy;
    }

    /** A filter choice lists its serials, and "all" of a page brings back the paging all-serials list. */
    private static void filterAndClear(MainActivity main, int allPage, int allGroup, int allOk) {
        RecyclerView all = page(main, "همه سریال ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // Chooses the serial-group entry on dialog page 0. Both routes keep it there, which is why
        // only the "all" choice is passed in.
        filter(host, R.id.btnFilterSerial, 0, R.id.radioGroupGrpS, R.id.btnOkSerial, "سریال هندی");
        assertEquals("سریال هندی", ((TabLayout) main.findViewById(R.id.tablayoutSerial)).getTabAt(10).getText().toString());
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 6);    // serials 2, 7, 12, 17, 22
        // allPage, allGroup and allOk locate the "all" choice: page 0 of the serial group from the
        // drawer, page 1 of the country group from updated serials.
        filter(host, R.id.btnFilterSerial, allPage, allGroup, allOk, "همه");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 39);
    }

    /** A next page of the all-serials tab that fails (status 0: no answer at all) comes on the next scroll. */
    private static void failedPageComesAgain(MainActivity main, int status) {
        RecyclerView all = page(main, "همه سریال ها");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        // From here each request whose path or query contains "Serialx" fails with the given
        // status, until the rule is cleared two steps on.
        StandIn.SERVER.fail("Serialx", status);
        scrollToEnd(all);
        StandIn.settle();
        StandIn.SERVER.fail(null, 0);
        row(all, 0);
        scrollToEnd(all);
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 39);   // page 1 this time, not page 2
    }

    @Test
    public void aNextPageThatFailsOrIsRefusedIsAskedAgainOnTheNextScroll() {
        failedPageComesAgain(drawer(R.id.nav_serial), 500);
        failedPageComesAgain(updatedSerials(), 0);
    }

    @Test
    public void serialsPageAGenreTabAndTheSearchBoxWorkAndAPosterOpensTheDetail() {
        MainActivity main = drawer(R.id.nav_serial);
        RecyclerView comedy = browse(main, "Father's House");
        // The first comedy row is serial 2, so the started intent carries id "2" together with
        // that serial's genres and update note.
        row(comedy, 0).findViewById(R.id.movie_poster).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SerialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("serial_id"));
        assertEquals("کمدی، خانوادگی", detail.getStringExtra("janer"));
        assertEquals("قسمت 3 اضافه شد", detail.getStringExtra("descript_update"));
    }

    @Test
    public void serialsFilterDialogFiltersAndItsAllClears() {
        filterAndClear(drawer(R.id.nav_serial), 0, R.id.radioGroupGrpS, R.id.btnOkSerial);
    }

    @Test
    public void updatedSerialsNewestFirstPageAGenreTabAndTheSearchBoxWork() {
        browse(updatedSerials(), "Two Brothers");
    }

    @Test
    public void updatedSerialsFilterDialogFiltersAndItsAllClears() {
        MainActivity main = updatedSerials();
        filterAndClear(main, 1, R.id.radioGroupC, R.id.btnOkCountery);
        // a filter's second page comes from the filter too: the 21st of the 21 serials from Iran
        RecyclerView all = page(main, "همه سریال ها");
        // Back to the top, so the scrollToEnd after filtering moves the list again and asks for
        // the filter's next page.
        all.scrollToPosition(0);
        filter(main.getSupportFragmentManager().findFragmentById(R.id.frame_content), R.id.btnFilterSerial, 1,
                R.id.radioGroupC, R.id.btnOkCountery, "ایران");
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 21);
        scrollToEnd(all);
        // Iran has 21 serials: the first page shows 20 of them in 21 rows, and the second adds the
        // one left, giving 22 rows with Serial 38 at index 20.
        StandIn.waitUntil(() -> all.getAdapter().getItemCount() == 22);
        assertEquals("Serial 38", caption(all, 20));
    }
}
