/*
 * Runs the app's home screen under Robolectric against StandIn. It checks the slider, news, rows
 * and tiles the screen fills, the browse screens its buttons and tiles open, and how the film row
 * pages after a failed request. Each test starts StandIn before MainScreen.start() and finishes it
 * afterwards, so every test gets a fresh server and activity. Rows fill asynchronously, so checks
 * first wait with StandIn.waitUntil. Helpers also idle the main looper before reading a view
 * holder, because findViewHolderForAdapterPosition only sees rows that have been laid out.
 */
package app.ui.screens;

import android.os.Bundle;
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

import java.time.Duration;
import java.util.Arrays;

import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, FilmFragment, as the app starts (job 1). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Replaced in every setUp, so no test sees another test's screen or its loaded rows.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // StandIn is started first, so the requests the home screen sends while it is created have
        // a server to answer them.
        StandIn.start();
        activity = MainScreen.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /**
     * Looks the list up on each call instead of keeping it, because rebuilding the home screen
     * creates new RecyclerViews.
     */
    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** The text of the row's view textId; a list's footer row counts as an item. */
    private String text(int listId, int position, int textId) {
        // Scrolling alone does not create the holder; the looper must idle so the layout pass
        // runs. A position that still isn't laid out gives a null holder and a
        // NullPointerException instead of a failed assertion.
        RecyclerView list = list(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void homeShowsSliderNewsRowsAndTilesFromTheStandIn() {
        assertTrue(shown(activity) instanceof FilmFragment);
        ViewPager slider = activity.findViewById(R.id.slidePager);
        // The slider's adapter is set only once its data has arrived, so reading getCount before
        // this wait would dereference null.
        StandIn.waitUntil(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getCount());
        StandIn.waitUntil(() -> ((TextView) activity.findViewById(R.id.txtOnvanNews)).getText().length() > 0);
        assertEquals("به روز رسانی فیلم ها", ((TextView) activity.findViewById(R.id.txtOnvanNews)).getText().toString());
        assertEquals("فیلم های تازه به فهرست اضافه شد.", ((TextView) activity.findViewById(R.id.txtMatnNews)).getText().toString());
        assertEquals("1402/05/10", ((TextView) activity.findViewById(R.id.txtDateNews)).getText().toString());

        // six of each, and the row's loading footer
        for (int id : new int[] {R.id.recyclerViewOF, R.id.recyclerViewOFSerial, R.id.recyclerViewOFClip, R.id.recyclerViewUpdateSerial}) {
            // Each row waits for 7 items, which is six entries plus the loading footer. The lambda
            // can capture id because the enhanced-for variable is effectively final.
            StandIn.waitUntil(() -> list(id).getAdapter().getItemCount() == 7);
        }
        assertEquals("Night Star", text(R.id.recyclerViewOF, 0, R.id.txtCaption));
        assertEquals("Father's House", text(R.id.recyclerViewOFSerial, 0, R.id.txtCaption));
        assertEquals("موزیک ویدیو 1", text(R.id.recyclerViewOFClip, 0, R.id.txtCaptionClip));
        assertEquals("Two Brothers", text(R.id.recyclerViewUpdateSerial, 0, R.id.txtCaption));
        // the suggested row asks a random page of 0 to 199; the stand-in has films on pages 0 to 4 only
        StandIn.waitUntil(() -> list(R.id.recyclerViewOFP).getAdapter().getItemCount() > 0);
        // The requested page is random, so the count differs between runs; the assertion accepts
        // each of the three counts the test allows.
        assertTrue(Arrays.asList(1, 3, 7).contains(list(R.id.recyclerViewOFP).getAdapter().getItemCount()));

        // These three counts are read without a wait, so they must already be filled once the
        // waits above have ended.
        assertEquals(19, list(R.id.recyclerViewOFJaner).getAdapter().getItemCount());
        assertEquals("اکشن", text(R.id.recyclerViewOFJaner, 0, R.id.txtSearchGroups));
        assertEquals(5, list(R.id.recyclerViewOFGroup).getAdapter().getItemCount());
        assertEquals(7, list(R.id.recyclerViewGroupFilm).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void theSlidersPlayWithAnEmptyLinkListOpensNoPlayer() {
        // Overrides only the link request with an empty JSON array and status 200, so the screen
        // gets a well-formed but empty answer.
        StandIn.SERVER.answer("/GetLinkFilmx", 200, "[]");
        activity.findViewById(R.id.btnPlaySlider).performClick();
        // settle lets the link request finish before the check; without it a player started later
        // would be missed.
        StandIn.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Clicks the view, checks the screen it opens and its arguments, and steps back home. */
    private void opens(View view, Class<?> screen, String... keysAndValues) {
        // The click must replace the shown fragment at once, because shown is read straight after
        // it with no wait.
        view.performClick();
        Fragment next = shown(activity);
        assertEquals(screen, next.getClass());
        // Arguments come as key, value pairs; an odd-length list would throw on keysAndValues[i +
        // 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i + 1], next.getArguments().getString(keysAndValues[i]));
        }
        // Going back home after each check lets the next call in a test find the home buttons
        // again.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof FilmFragment);
    }

    private View tile(int listId) {
        RecyclerView list = list(listId);
        shadowOf(Looper.getMainLooper()).idle();
        // No scroll is needed because position 0 is laid out first, but the looper still has to
        // idle for the holder to exist.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.janer_poster);
    }

    @Test
    public void homeButtonsAndTilesOpenTheBrowseScreens() {
        opens(activity.findViewById(R.id.btnShowNew), FilmBrowseFragment.class,
                "janerType", "همه فیلم ها", "SenerFilter", "false", "SenerGFilter", "non");
        opens(activity.findViewById(R.id.btnShowPish), FilmBrowseFragment.class,
                "janerType", "همه فیلم ها", "SenerFilter", "false", "SenerGFilter", "non");
        opens(activity.findViewById(R.id.btnShowSerial), SerialSearchFragment.class, "janerType", "همه فیلم ها", "SenerFilter", "false");
        opens(activity.findViewById(R.id.btnShowUpdateSerial), SerialListFragment.class, "janerType", "همه فیلم ها", "SenerFilter", "false");
        opens(activity.findViewById(R.id.btnClipList), ClipListFragment.class);
        // Tiles differ from the buttons above: the genre tiles send "true" for SenerFilter, and
        // the last tile sends "true" for SenerGFilter instead.
        opens(tile(R.id.recyclerViewOFJaner), FilmBrowseFragment.class, "janerType", "اکشن", "SenerFilter", "true", "SenerGFilter", "non");
        opens(tile(R.id.recyclerViewOFGroup), SerialSearchFragment.class, "janerType", "سریال ایرانی", "SenerFilter", "true");
        opens(tile(R.id.recyclerViewGroupFilm), FilmBrowseFragment.class,
                "janerType", "خارجی دوبله فارسی", "SenerFilter", "false", "SenerGFilter", "true");
    }

    /** Lets the suggested row's own next page come first: that row shares the film row's loading flag. */
    private static void quiet() {
        // Advancing the looper clock by a second runs delayed posts, so the suggested row's
        // request starts before settle waits for the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
    }

    @Test
    public void theFilmRowAsksAFailedPageAgainAndARebuiltHomeStartsItFromTheFirstPage() {
        RecyclerView films = list(R.id.recyclerViewOF);
        StandIn.waitUntil(() -> films.getAdapter().getItemCount() == 7);
        quiet();
        // From here the film request is made to fail, so the next page asked for by the scroll to
        // the end gets no films.
        StandIn.SERVER.fail("GetFilmx", 0);
        FilmBrowseTest.scrollToEnd(films);
        StandIn.settle();
        // The null name ends the failing, so the same page can be asked for again.
        StandIn.SERVER.fail(null, 0);
        // Going back to row 0 first makes the next scroll to the end a new scroll that asks for a
        // page again.
        FilmBrowseTest.row(films, 0);
        FilmBrowseTest.scrollToEnd(films);
        // 7 becomes 12: six from page 0 plus six from page 1, with the footer gone because page 1
        // is the row's last. A skipped page would end differently.
        StandIn.waitUntil(() -> films.getAdapter().getItemCount() == 12);   // page 1, the row's last, not page 2

        // Opening a browse screen and stepping back rebuilds the home screen, so the lists below
        // are new views.
        activity.findViewById(R.id.btnShowNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rebuilt = list(R.id.recyclerViewOF);
        // The rebuilt row starts from the first page again: six plus footer, led by the first
        // film.
        StandIn.waitUntil(() -> rebuilt.getAdapter().getItemCount() == 7);
        assertEquals("Night Star", text(R.id.recyclerViewOF, 0, R.id.txtCaption));
        quiet();
        FilmBrowseTest.scrollToEnd(rebuilt);
        // After one more page the count is 12 again, showing the rebuilt row kept no page counter
        // from the old one.
        StandIn.waitUntil(() -> rebuilt.getAdapter().getItemCount() == 12);
    }
}
