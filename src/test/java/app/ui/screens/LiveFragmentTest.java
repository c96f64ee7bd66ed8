/*
 * Opens the live tab of the main screen and checks its slider, its two paged channel lists and the
 * channel grid. It also checks how each list pages on its own counters, including a page whose
 * request fails, that a tap opens the live player with the row's id and link, and that leaving the
 * tab stops the slider's timer thread. Helpers scroll, idle the main looper and then wait on
 * StandIn, because pages and pictures arrive asynchronously.
 */
package app.ui.screens;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;
import com.lorvavik.arianaapp.View.PlayerLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab (job 3). */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = MainScreen.start();
        // Every test starts on the live tab, reached by tapping its bottom-navigation item just as
        // a user would.
        activity.findViewById(R.id.navigation_live).performClick();
        assertTrue(shown(activity) instanceof LiveFragment);
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int listId, int position) {
        RecyclerView list = list(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Throws a NullPointerException, not an assertion error, if the position was not laid out
        // after idling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int listId, int position) {
        return ((TextView) row(listId, position).findViewById(R.id.txtNameLive)).getText().toString();
    }

    /** Scrolls to the list's end and waits for the page it asks for. */
    private void nextPage(int listId, int count) {
        RecyclerView list = list(listId);
        // The last position is the loading footer; showing it is what makes the list ask for its
        // next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The one-second idle runs the delayed load before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void liveTabShowsTheSliderTheTwoListsAndTheChannels() {
        ViewPager slider = activity.findViewById(R.id.slidePagerLive);
        assertEquals(3, slider.getAdapter().getCount());
        // twelve and the loading footer
        StandIn.waitUntil(() -> list(R.id.recyclerViewLiveA).getAdapter().getItemCount() == 13);
        StandIn.waitUntil(() -> list(R.id.recyclerViewLiveS).getAdapter().getItemCount() == 13);
        StandIn.waitUntil(() -> list(R.id.recyclerViewSarasari).getAdapter().getItemCount() == 6);
        assertEquals("شبکه افغانستان 1", name(R.id.recyclerViewLiveA, 0));
        assertEquals("شبکه 14", name(R.id.recyclerViewLiveS, 0));
        assertEquals("شبکه سراسری 1", name(R.id.recyclerViewSarasari, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress_Live).getVisibility());
    }

    @Test
    public void eachListPagesThroughItsOwnFilterToItsEnd() {
        StandIn.waitUntil(() -> list(R.id.recyclerViewLiveA).getAdapter().getItemCount() == 13
                && list(R.id.recyclerViewLiveS).getAdapter().getItemCount() == 13);
        // 40 and 13 items: each list pages on its own counters, the first to its 40th item
        nextPage(R.id.recyclerViewLiveA, 25);
        nextPage(R.id.recyclerViewLiveA, 37);
        nextPage(R.id.recyclerViewLiveA, 41);
        assertEquals("شبکه افغانستان 40", name(R.id.recyclerViewLiveA, 39));
        nextPage(R.id.recyclerViewLiveA, 40);
        // List S holds 13 items: 12 plus a footer, then 13 plus a footer makes 14, then 13 once
        // the footer is gone.
        nextPage(R.id.recyclerViewLiveS, 14);
        assertEquals("شبکه 26", name(R.id.recyclerViewLiveS, 12));
        nextPage(R.id.recyclerViewLiveS, 13);
    }

    /** The stand-in's picture (120 x 160) has arrived, not the square error image. */
    private static void waitForPicture(ImageView image) {
        StandIn.waitUntil(() -> {
            Drawable d = image.getDrawable();
            // A height greater than the width holds for the 120 x 160 picture but not for a square
            // image, so only the real picture passes.
            return d instanceof BitmapDrawable && d.getIntrinsicHeight() > d.getIntrinsicWidth();
        });
    }

    /** The first row's picture arrives, and a tap on it opens the live player with the row's id and link. */
    private void opensLivePlayer(int listId, String id, String link) {
        ImageView poster = row(listId, 0).findViewById(R.id.imgSabake);
        waitForPicture(poster);
        poster.performClick();
        // Takes the next recorded start intent; if none was started this is null and the next line
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("live_id"));
        assertEquals(link, intent.getStringExtra("live_link"));
    }

    @Test
    public void slidesAndRowsShowTheirPicturesAndALiveItemOrChannelOpensTheLivePlayer() {
        ViewPager slider = activity.findViewById(R.id.slidePagerLive);
        assertEquals(3, slider.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each slide is read as the pager's direct child and cast to ImageView, so the three
            // slides are bare image views.
            waitForPicture((ImageView) slider.getChildAt(i));
        }
        StandIn.waitUntil(() -> list(R.id.recyclerViewLiveA).getAdapter().getItemCount() == 13
                && list(R.id.recyclerViewSarasari).getAdapter().getItemCount() == 6);
        opensLivePlayer(R.id.recyclerViewLiveA, "1", "http://media.example/Media/live/1.m3u8");
        // Both rows begin with id "1", so only the link tells a channel from a live item.
        opensLivePlayer(R.id.recyclerViewSarasari, "1", "http://media.example/Media/live/channel1.m3u8");
    }

    /** A page whose request fails is asked for again by the next scroll, in each list. */
    @Test
    public void aPageWhoseRequestFailsIsAskedForAgain() {
        StandIn.waitUntil(() -> list(R.id.recyclerViewLiveA).getAdapter().getItemCount() == 13
                && list(R.id.recyclerViewLiveS).getAdapter().getItemCount() == 13);
        for (int id : new int[] {R.id.recyclerViewLiveA, R.id.recyclerViewLiveS}) {
            RecyclerView list = list(id);
            // failing makes the page request sent by this scroll fail. list is declared inside the
            // loop, so the lambda can capture it.
            StandIn.failing("GetLivex", 0, () -> {
                list.scrollToPosition(12);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            });
            // Back at the top, the next scroll to the end is a fresh scroll and asks for the page
            // again.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 25 proves the failed page was asked for again rather than skipped: item 12, the
        // thirteenth, is the first of page two.
        nextPage(R.id.recyclerViewLiveA, 25);
        assertEquals("شبکه افغانستان 13", name(R.id.recyclerViewLiveA, 12));
        nextPage(R.id.recyclerViewLiveS, 14);
        assertEquals("شبکه 26", name(R.id.recyclerViewLiveS, 12));
    }

    private static long timers() {
        // Counts every live thread in the JVM whose name starts with "Timer-", the default name of
        // java.util.Timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Leaving the live tab stops its slider's timer, so that coming back runs one timer, not two. */
    @Test
    public void leavingTheLiveTabStopsItsSliderTimer() {
        long timers = timers();
        activity.findViewById(R.id.navigation_audio).performClick();
        assertTrue(shown(activity) instanceof MusicFragment);
        // Leaving the tab must end one such thread; the wait allows for the thread to stop after
        // the click.
        StandIn.waitUntil(() -> timers() == timers - 1);
        activity.findViewById(R.id.navigation_live).performClick();
        assertTrue(shown(activity) instanceof LiveFragment);
        // Coming back must restore the starting count exactly, so one timer runs again and not
        // two.
        assertEquals(timers, timers());
    }
}
