/*
 * Tests of the subscription order, the purchase list and the full comment list against StandIn,
 * each started in setUp and finished in tearDown. Every test makes its own user or its own tagged
 * comments, so earlier data on the server does not affect its counts. The activities are built
 * with the same extras the app's screens pass. Because RecyclerView creates no item views until it
 * is measured and laid out, laidOut must run before text reads a row. The list's item count is
 * polled first, since answers arrive asynchronously.
 */
package com.lorvavik.arianaapp.View;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.Model.Eshterak;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.adapter.ApiClientProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscription order, purchase list and all comments (jobs 4-6 of the account screens). */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndCommentsTest {

    @Before
    public void setUp() {
        // StandIn must be running before any activity is built, because each screen calls the API
        // in onCreate.
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** A new confirmed user's userID, as the profile shows it. */
    private static String newUserId() throws Exception {
        // A fresh email per call keeps userIDs distinct, so the buy list of one test never shows
        // another test's orders.
        String email = "ord" + System.nanoTime() + "@example.com";
        StandIn.SERVER.addUser("Sara", email, "pw1234");
        // getUserx answers with a list; the first entry is the user just added, and its userID is
        // what the screens receive.
        return ApiClientProvider.getApiClient().getUserx(email).execute().body().get(0).getUserID();
    }

    private static BuyListActivity buyList(String userId) {
        // ProfileFragment puts the TextView's text, a CharSequence.
        return Robolectric.buildActivity(BuyListActivity.class,
                new Intent().putExtra("userId", (CharSequence) userId)).setup().get();
    }

    /**
     * Exact 480×800 specs give the list a fixed size, so the same rows are bound on every run and
     * findViewHolderForAdapterPosition finds them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The position must currently be laid out on screen; otherwise the view holder is null and
     * this throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderIsRecordedUnpaidAndListed() throws Exception {
        String userId = newUserId();
        EshterakActivity order = Robolectric.buildActivity(EshterakActivity.class,
                new Intent().putExtra("userId", (CharSequence) userId)).setup().get();
        ((EditText) order.findViewById(R.id.input_tel)).setText("09120000000");
        ((EditText) order.findViewById(R.id.input_price)).setText("50000");
        order.findViewById(R.id.btnSabtEshterak).performClick();
        View msg = order.findViewById(R.id.msgEshterak);
        // The message is shown only after the save call answers, so the test polls for visibility
        // instead of asserting right after the click.
        StandIn.waitUntil(() -> msg.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) msg).getText().toString().contains("پرداخت نشده"));

        // A separate BuyListActivity reads the order back from the server, which proves it was
        // recorded and not just displayed.
        RecyclerView list = buyList(userId).findViewById(R.id.recyclerBuy);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list);
        // The price is listed exactly as it was typed, 50000.
        assertEquals("50000", text(list, 0, R.id.txtPriceBuy));
        assertEquals("پرداخت نشده", text(list, 0, R.id.txtStateBuy));
    }

    @Test
    public void thePurchaseListShowsTheNewestOrderFirst() throws Exception {
        String userId = newUserId();
        // The orders are saved in sequence, "old" first, so the server's order is known.
        for (String sharh : new String[]{"old", "new"}) {
            ApiClientProvider.getApiClient().savePayment(new Eshterak("0912", userId, "1000", "", sharh)).execute();
        }
        RecyclerView list = buyList(userId).findViewById(R.id.recyclerBuy);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        // "new" is at adapter position 1, yet its view sits higher than position 0's, so the list
        // draws its adapter in reverse and the newest order appears first.
        assertEquals("new", text(list, 1, R.id.txtSharhBuy));
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getTop()
                < list.findViewHolderForAdapterPosition(0).itemView.getTop());
    }

    @Test
    public void allCommentsShowsThePostsCommentsAndLoadsTheNextPageAlsoAfterAFailedTry() throws Exception {
        // The run prefix with nanoTime marks this run's comments, so text matches cannot hit
        // comments left by other tests.
        String run = "c" + System.nanoTime() + "-";
        for (int i = 0; i < 25; i++) {
            ApiClientProvider.getApiClient().saveComment(new Comment("F", "user@example.com", run + i, "26")).execute();
        }
        Comment_List_Activity activity = Robolectric.buildActivity(Comment_List_Activity.class, new Intent()
                .putExtra("post_id", "26").putExtra("type_post", "F").putExtra("name_post", "ستاره")).setup().get();
        assertEquals("ستاره", ((TextView) activity.findViewById(R.id.nameFilmComment)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerAllNazar);
        // The first load shows 21 items, against 25 once every comment is in.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 21);
        laidOut(list);
        // Position 0 holds the last comment saved (index 24), so the list is newest first.
        assertEquals(run + 24, text(list, 0, R.id.txtMatnNazar));
        assertEquals("کاربر نمونه", text(list, 0, R.id.txtNazarDahande));

        // An error status, then no answer at all, then the page: each scroll to the end asks again.
        for (int status : new int[] {500, 0, -1}) {
            // Each pass sets the next failure mode for the "GetCommentx" call: status 500, then 0,
            // and on the third pass null, as the comment above describes.
            StandIn.SERVER.fail(status < 0 ? null : "GetCommentx", status);
            // Jumping back to 0 and then to 20 makes the list reach its end again, which is what
            // asks for the next page.
            laidOut(list).scrollToPosition(0);
            laidOut(list).scrollToPosition(20);
            laidOut(list);
            // Moving the main looper's clock by one second lets work posted with a delay come due
            // before StandIn settles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.settle();
        }
        // 25 means all comments have loaded and the footer is gone, even though the first two
        // tries failed.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 25);
        laidOut(list).scrollToPosition(24);
        laidOut(list);
        // The last position holds index 0, the oldest comment, which confirms newest-first order
        // across both pages.
        assertEquals(run + 0, text(list, 24, R.id.txtMatnNazar));
    }
}
