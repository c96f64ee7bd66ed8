package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.PlayerMusicActivity;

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
public class MusicListFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Hosts MusicListFragment as MusicFragment starts it, with "Sender" and "sabkType". */
    private static FragmentActivity open(String sender, String sabkType) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(View.generateViewId());
        activity.setContentView(box);
        Bundle args = new Bundle();
        args.putString("Sender", sender);
        args.putString("sabkType", sabkType);
        Fragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list of the page titled title; its footer row, while shown, counts as an item. */
    private static RecyclerView page(FragmentActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicListItemFragment && title.equals(f.getArguments().getString("filterWord"))) {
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

    private static String caption(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtCaptionMusic)).getText().toString();
    }

    private static int selectedTab(FragmentActivity activity) {
        assertEquals(((TabLayout) activity.findViewById(R.id.tablayoutMusic)).getSelectedTabPosition(),
                ((ViewPager) activity.findViewById(R.id.viewpagerMusic)).getCurrentItem());
        return ((ViewPager) activity.findViewById(R.id.viewpagerMusic)).getCurrentItem();
    }

    @Test
    public void songsListPageSearchAndOpenThePlayer() {
        FragmentActivity activity = open("Tak", null);
        assertEquals(2, selectedTab(activity));
        RecyclerView list = page(activity, "همه تک آهنگ ها");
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
        assertEquals("../Images/music/1.jpg", intent.getStringExtra("imgMusic"));
        assertEquals("../Media/music/1.mp3", intent.getStringExtra("linkMusic"));

        EditText search = activity.findViewById(R.id.txtSearchMusic);
        search.setText("Singer One");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Ocean", caption(list, 0));
        search.setText("");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void albumsAndCategoryOpenTheirTabsAndPagingEnds() {
        FragmentActivity albums = open("Album", null);
        assertEquals(2, selectedTab(albums));
        assertEquals("همه آلبوم ها", ((TabLayout) albums.findViewById(R.id.tablayoutMusic)).getTabAt(2).getText());
        RecyclerView albumList = page(albums, "همه آلبوم ها");
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 13);
        assertEquals("آلبوم 1", caption(albumList, 0));
        scrollToEnd(albumList);
        StandIn.waitUntil(() -> albumList.getAdapter().getItemCount() == 14);

        FragmentActivity foreign = open("TakFilter", "آهنگ خارجی");
        assertEquals(3, selectedTab(foreign));
        RecyclerView list = page(foreign, "آهنگ خارجی");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Morning", caption(list, 0));
        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 8);
    }
}
