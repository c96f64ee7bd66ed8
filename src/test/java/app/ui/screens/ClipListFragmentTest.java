package app.ui.screens;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipListFragmentTest {

    private FragmentActivity activity;

    /** Hosts ClipListFragment as the drawer and the home screen start it: no arguments. */
    @Before
    public void setUp() {
        StandIn.start();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(View.generateViewId());
        activity.setContentView(box);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), new ClipListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the page titled title; its footer row, while shown, counts as an item. */
    private RecyclerView page(String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClipListFragment2 && title.equals(f.getArguments().getString("filterWord"))) {
                return f.getView().findViewById(R.id.recyclerViewItem);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void allClipsPageToTheEndAndAClipPlaysAsAClip() {
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tablayoutClip)).getSelectedTabPosition());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpagerClip)).getCurrentItem());
        RecyclerView list = page("همه کلیپ ها");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 19);

        View clip = row(list, 0);
        assertEquals("موزیک ویدیو 1", ((TextView) clip.findViewById(R.id.txtCaptionClip)).getText().toString());
        clip.findViewById(R.id.clip_poster).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("clip", intent.getStringExtra("sender"));
        assertEquals("../Media/clip/1.mp4", intent.getStringExtra("lnkFilm"));
        assertEquals("موزیک ویدیو 1", intent.getStringExtra("nameSender"));
    }

    @Test
    public void aTypeTabListsOnlyThatTypeAndPagesToTheEnd() {
        ((TabLayout) activity.findViewById(R.id.tablayoutClip)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page("طنز");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("کلیپ طنز 14", ((TextView) row(list, 0).findViewById(R.id.txtCaptionClip)).getText().toString());
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 6);
    }
}
