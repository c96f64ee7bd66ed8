/*
 * Checks the music list screen, opened from the drawer and from the music tab's buttons and tiles.
 * It covers which tab is selected, paging through songs and albums, searching and clearing the
 * search, opening the music player with the row's details, and paging again after a failed request
 * or after a search typed while a page is loading. Helpers reused from FilmBrowseTest open the
 * drawer, find a tab's list by its title, read a row and scroll to the end.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;
import com.lorvavik.arianaapp.View.PlayerMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static app.ui.screens.FilmBrowseTest.drawer;
import static app.ui.screens.FilmBrowseTest.page;
import static app.ui.screens.FilmBrowseTest.row;
import static app.ui.screens.FilmBrowseTest.scrollToEnd;
import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music list, from the drawer and from the music tab's buttons and tiles. */
@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** The main screen's music tab, with the button or tile clicked. */
    private static MainActivity musicTab(int id) {
        // Each call starts a new main activity, so a test can open several screens side by side.
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.navigation_audio).performClick();
        shown(main);
        main.findViewById(id).performClick();
        assertTrue(shown(main) instanceof MusicListFragment);
        return main;
    }

    private static String caption(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtCaptionMusic)).getText().toString();
    }

    private static int selectedTab(MainActivity activity) {
        // The tab strip and the pager must agree on the selected page before that page is
        // returned.
        assertEquals(((TabLayout) activity.findViewById(R.id.tablayoutMusic)).getSelectedTabPosition(),
                ((ViewPager) activity.findViewById(R.id.viewpagerMusic)).getCurrentItem());
        return ((ViewPager) activity.findViewById(R.id.viewpagerMusic)).getCurrentItem();
    }

    @Test
    public void songsListPageSearchAndOpenThePlayer() {
        MainActivity activity = drawer(R.id.nav_music);
        // Opening from the drawer selects tab 2.
        assertEquals(2, selectedTab(activity));
        RecyclerView list = page(activity, "همه تک آهنگ ها");
        // 13 is twelve songs plus the loading row; after one more page it is 25, which is 24 plus
        // the row.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("گل سرخ", caption(list, 0));
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);

        row(list, 0).findViewById(R.id.music_poster).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerMusicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("گل سرخ", intent.getStringExtra("musicName"));
        assertEquals("آلبوم 1", intent.getStringExtra("albumName"));
        assertEquals("خواننده ایرانی دو", intent.getStringExtra("khanandeh"));
        // Image and media paths are passed as they stand in the row's data, relative, without
        // being made absolute.
        assertEquals("../Images/music/1.jpg", intent.getStringExtra("imgMusic"));
        assertEquals("../Media/music/1.mp3", intent.getStringExtra("linkMusic"));

        EditText search = activity.findViewById(R.id.txtSearchMusic);
        search.setText("Singer One");
        // Typing is enough to start a search; no button is pressed, and the list shrinks to the
        // four matches.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Ocean", caption(list, 0));
        search.setText("");
        // Clearing the search returns the unfiltered first page, and paging then works again from
        // there.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void albumsAndCategoryOpenTheirTabsAndPagingEnds() {
        MainActivity albums = musicTab(R.id.btnShowAlbum);
        assertEquals(2, selectedTab(albums));
        assertEquals("همه آلبوم ها", ((TabLayout) albums.findViewById(R.id.tablayoutMusic)).getTabAt(2).getText());
        RecyclerView albumList = page(albums, "همه آلبوم ها");
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 13);
        assertEquals("آلبوم 1", caption(albumList, 0));
        scrollToEnd(albumList);
        // 13 becomes 14 because the albums run out on the next page.
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 14);
        EditText search = albums.findViewById(R.id.txtSearchMusic);
        search.setText("Singer One");
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 4);
        // Clearing the search must bring the albums back, not the songs list this screen also
        // holds.
        search.setText("");    // back to the albums, not to the songs
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 13);
        assertEquals("آلبوم 2", caption(albumList, 1));

        MainActivity foreign = musicTab(R.id.musicItemSayer);
        // The foreign-music tile selects tab 3, not the drawer's tab 2.
        assertEquals(3, selectedTab(foreign));
        RecyclerView list = page(foreign, "آهنگ خارجی");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Morning", caption(list, 0));
        scrollToEnd(list);
        // The count falls from 9 to 8: no more songs come, so only the loading row is removed.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 8);
    }

    /**
     * A page whose request fails is asked for again by the next scroll, and a search typed while
     * the next page waits its second shows the search's results; the list pages again after both.
     */
    @Test
    public void songsPageAgainAfterAFailedPageAndASearchTypedWhileAPageWaits() {
        MainActivity activity = drawer(R.id.nav_music);
        RecyclerView list = page(activity, "همه تک آهنگ ها");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // The page asked for inside failing gets no answer, so the list stays at 13.
        StandIn.failing("GetMusicx", 0, () -> scrollToEnd(list));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        // The item at position 12, the first of page two, shows that the failed page was fetched
        // and not skipped.
        assertEquals("کابل", caption(list, 12));

        // Position 24 is the loading row, so showing it sends the next page request before the
        // search is typed.
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = activity.findViewById(R.id.txtSearchMusic);
        search.setText("Singer One");
        // The one-second idle lets that page request and the search request run together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        StandIn.settle();
        // After settle the count is still 4, so the page that arrived late was not added to the
        // search results.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ocean", caption(list, 0));
        search.setText("");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }
}
