/*
 * Robolectric tests of the clip screen opened from the drawer. Each test starts StandIn, opens
 * MainActivity on the clip item through FilmBrowseTest.drawer, and reads pages by tab title with
 * that class's helpers. Item counts include the footer row while it is shown. The tests cover
 * paging to the end, a clip row starting PlayerActivity with its extras, a type tab, and how a
 * failed page request is retried or reported.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;
import com.lorvavik.arianaapp.View.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static app.ui.screens.FilmBrowseTest.drawer;
import static app.ui.screens.FilmBrowseTest.page;
import static app.ui.screens.FilmBrowseTest.progress;
import static app.ui.screens.FilmBrowseTest.row;
import static app.ui.screens.FilmBrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clips, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ClipListFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = drawer(R.id.nav_clip);
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    @Test
    public void allClipsPageToTheEndAndAClipPlaysAsAClip() {
        // The clip screen opens on position 2, whose page is the all-clips list looked up just
        // below.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tablayoutClip)).getSelectedTabPosition());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpagerClip)).getCurrentItem());
        RecyclerView list = page(activity, "همه کلیپ ها");
        // 13 is 12 clips and the footer. The first scroll brings 19 clips and the footer (20), and
        // the next scroll leaves the 19 clips with the footer gone.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 19);

        View clip = row(list, 0);
        assertEquals("موزیک ویدیو 1", ((TextView) clip.findViewById(R.id.txtCaptionClip)).getText().toString());
        clip.findViewById(R.id.clip_poster).performClick();
        // getNextStartedActivity returns the intent the poster click started, without running
        // PlayerActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("clip", intent.getStringExtra("sender"));
        assertEquals("../Media/clip/1.mp4", intent.getStringExtra("lnkFilm"));
        assertEquals("موزیک ویدیو 1", intent.getStringExtra("nameSender"));
    }

    @Test
    public void aTypeTabListsOnlyThatTypeAndPagesToTheEnd() {
        ((TabLayout) activity.findViewById(R.id.tablayoutClip)).getTabAt(1).select();
        // Runs the queued tab change so the tab's page is built before page looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page(activity, "طنز");
        // 6 clips and the footer, then the 6 clips alone once a scroll finds no more.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("کلیپ طنز 14", ((TextView) row(list, 0).findViewById(R.id.txtCaptionClip)).getText().toString());
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    /** A page whose request fails is asked for again by the next scroll. */
    @Test
    public void aPageWhoseRequestFailsIsAskedForAgain() {
        RecyclerView list = page(activity, "همه کلیپ ها");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // The scroll runs while GetClipx requests get no answer (status 0), so the second page is
        // not loaded.
        StandIn.failing("GetClipx", 0, () -> scrollToEnd(list));
        // Scrolling back to the top first makes the next scrollToEnd a new scroll that asks for
        // the page again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Row 12 is the first clip of the second page, so the retry fetched that page and not the
        // one after it.
        assertEquals("موزیک ویدیو 13", ((TextView) row(list, 12).findViewById(R.id.txtCaptionClip)).getText().toString());
    }

    /** A first page answered with an error status, or not at all, hides the spinner and says so. */
    @Test
    public void aFailedFirstPageHidesTheSpinnerAndSaysSo() {
        for (int status : new int[] {500, 0}) {
            MainActivity main = MainScreen.start();
            // Reset so a toast left from the previous status cannot satisfy the assertion below.
            ShadowToast.reset();
            // The drawer item is chosen inside failing so the very first clip request gets 500 or
            // no answer.
            StandIn.failing("GetClipx", status, () -> {
                main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clip));
                shadowOf(Looper.getMainLooper()).idle();
            });
            assertEquals(View.GONE, progress(page(main, "همه کلیپ ها")).getVisibility());
            assertTrue(ShadowToast.showedToast("خطایی در ارتباط با سرور رخ داده است"));
        }
    }
}
