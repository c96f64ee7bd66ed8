package app.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.Model.ChannelLive;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.View.PlayerLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveAdaptersTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /** A row of the adapter in a horizontal list, as LiveFragment shows them. */
    private View firstRow(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The stand-in's picture (120 x 160) has arrived, not the square error image. */
    private static void waitForPicture(ImageView image) {
        StandIn.waitUntil(() -> {
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && d.getIntrinsicHeight() > d.getIntrinsicWidth();
        });
    }

    private void assertOpensLivePlayer(View poster, String id, String link) {
        poster.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("live_id"));
        assertEquals(link, intent.getStringExtra("live_link"));
    }

    @Test
    public void liveItemAndChannelRowsShowNameAndPictureAndOpenTheLivePlayer() throws Exception {
        LiveResultsAdapter lives = new LiveResultsAdapter(activity, App.getApp(activity).getImageLoader());
        lives.addResults(ApiClientProvider.getApiClient().getLivex("افغانستان", 0, 12).execute().body().getResultsLive());
        View row = firstRow(lives);
        assertEquals("شبکه افغانستان 1", ((TextView) row.findViewById(R.id.txtNameLive)).getText().toString());
        waitForPicture(row.findViewById(R.id.imgSabake));
        assertOpensLivePlayer(row.findViewById(R.id.imgSabake), "1", "http://media.example/Media/live/1.m3u8");

        ChannelLive channel = new ChannelLive();
        channel.setChannelId(1);
        channel.setChannelName("شبکه سراسری 1");
        channel.setImage("http://media.example/Images/live/channel1.png");
        channel.setVfile("http://media.example/Media/live/channel1.m3u8");
        ChannelLiveAdapter channels = new ChannelLiveAdapter(activity);
        channels.addChannel(channel);
        row = firstRow(channels);
        assertEquals("شبکه سراسری 1", ((TextView) row.findViewById(R.id.txtNameLive)).getText().toString());
        waitForPicture(row.findViewById(R.id.imgSabake));
        assertOpensLivePlayer(row.findViewById(R.id.imgSabake), "1", "http://media.example/Media/live/channel1.m3u8");
    }

    @Test
    public void liveSliderShowsItsPictures() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new LiveSliderPagerAdapter(activity, new String[] {
                "http://dl.slides.example/slider/live/1.jpg", "http://dl.slides.example/slider/live/2.jpg"}));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());
        waitForPicture((ImageView) pager.getChildAt(0));
        waitForPicture((ImageView) pager.getChildAt(1));
    }
}
