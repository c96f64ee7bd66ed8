/*
 * Opens the music tab and checks its slider, its song and album grids, and its suggestions row
 * with their first captions. It also checks which music list the tiles and buttons open, with
 * which arguments, and how the suggestions row pages on its own from a random start page, asking
 * again for a failed page. Each test gets a fresh StandIn and activity, and view holders are read
 * only after the main looper has idled.
 */
package app.ui.screens;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static app.ui.screens.FilmBrowseTest.scrollToEnd;
import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music tab (job 4). */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = MainScreen.start();
        // Every test begins on the music tab, reached through its bottom-navigation item.
        activity.findViewById(R.id.navigation_audio).performClick();
        assertTrue(shown(activity) instanceof MusicFragment);
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private String text(int listId, int position, int textId) {
        RecyclerView list = list(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void musicTabShowsTheSliderSinglesAlbumsAndSuggestions() {
        ViewPager slider = activity.findViewById(R.id.slidePagerMusic);
        StandIn.waitUntil(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getCount());
        StandIn.waitUntil(() -> list(R.id.recyclerViewOFMusic).getAdapter().getItemCount() == 9);
        StandIn.waitUntil(() -> list(R.id.recyclerViewOFAlbum).getAdapter().getItemCount() == 4);
        // ten suggestions and their loading row
        StandIn.waitUntil(() -> list(R.id.recyclerViewOFPishnahadMusic).getAdapter().getItemCount() == 11);
        assertEquals("گل سرخ", text(R.id.recyclerViewOFMusic, 0, R.id.txtCaptionMusic));
        assertEquals("آلبوم 1", text(R.id.recyclerViewOFAlbum, 0, R.id.txtMusicNameList));
        assertEquals("خواننده ایرانی دو", text(R.id.recyclerViewOFAlbum, 0, R.id.txtArtistNameList));
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress_music).getVisibility());
    }

    /** Clicks the view, checks that it opens MusicListFragment with these arguments, and steps back. */
    private void opens(int id, String sender, String sabkType) {
        // Arguments are read right after the click, so the click must show the list at once;
        // stepping back lets the next call find the tab's views.
        activity.findViewById(id).performClick();
        Fragment next = shown(activity);
        assertTrue(next instanceof MusicListFragment);
        assertEquals(sender, next.getArguments().getString("Sender"));
        assertEquals(sabkType, next.getArguments().getString("sabkType"));
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MusicFragment);
    }

    @Test
    public void tilesAndButtonsOpenTheMusicList() {
        // Tiles send "TakFilter" with their style, while the buttons below send "Tak" or "Album"
        // and no style, which reads back as null.
        opens(R.id.musicItem, "TakFilter", "آهنگ ایرانی");
        opens(R.id.musicItemAfghan, "TakFilter", "آهنگ افغانی");
        opens(R.id.musicItemSayer, "TakFilter", "آهنگ خارجی");
        opens(R.id.btnMusicList, "Tak", null);
        opens(R.id.btnShowPishnahadMusic, "Tak", null);
        opens(R.id.btnShowAlbum, "Album", null);
    }

    /**
     * The suggestions row pages on its own, from its random start page to the last, and a page
     * whose request fails is asked for again by the next scroll; the grid keeps its one page.
     */
    @Test
    public void theSuggestionsRowPagesOnItsOwnAndAsksAgainForAFailedPage() {
        RecyclerView row = list(R.id.recyclerViewOFPishnahadMusic);
        // All three lists are waited for together, so the grid count checked at the end is the one
        // shown at start.
        StandIn.waitUntil(() -> row.getAdapter().getItemCount() == 11
                && list(R.id.recyclerViewOFMusic).getAdapter().getItemCount() == 9
                && list(R.id.recyclerViewOFAlbum).getAdapter().getItemCount() == 4);
        // the stand-in's 30 songs are three pages of ten; the row starts at one of them
        int start = Arrays.asList("گل سرخ", "ستاره", "هلمند").indexOf(text(R.id.recyclerViewOFPishnahadMusic, 0, R.id.txtCaptionMusic));
        assertTrue(start >= 0);
        // The first scroll to the end sends a failing request, so the count stays at 11 and the
        // loop below retries that page.
        StandIn.failing("GetMusicx", 0, () -> scrollToEnd(row));
        // then each scroll to the end brings the next page, the failed one first, while a loading row shows
        for (int i = 0; i < 4 && row.getAdapter().getItemCount() % 10 == 1; i++) {
            int count = row.getAdapter().getItemCount();
            // Going back to the top makes each scroll to the end a new one that asks for a page.
            row.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            scrollToEnd(row);
            StandIn.waitUntil(() -> row.getAdapter().getItemCount() != count);
        }
        // For example, start 1 pages 1 and 2: 11 becomes 21, then 20 once the last page removes
        // the loading row, so (3 - 1) * 10 = 20.
        int songs = (3 - start) * 10;
        assertEquals(songs, row.getAdapter().getItemCount());
        assertEquals("Wind", text(R.id.recyclerViewOFPishnahadMusic, songs - 1, R.id.txtCaptionMusic));
        assertEquals(9, list(R.id.recyclerViewOFMusic).getAdapter().getItemCount());
    }
}
