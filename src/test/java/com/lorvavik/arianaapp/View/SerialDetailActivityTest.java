/*
 * Robolectric tests for SerialDetailActivity, each opened with the extras built in open for serial
 * 1 or 2. They cover the header texts, expanding the first season into its parts, paging the
 * similar-serials list, and the button to all comments. They also cover what a part's play,
 * download and info buttons do for a user without a subscription, a paid user and a logged-out
 * session, and the like, waiting-list and comment actions. Shared helpers (newUser, session,
 * started, text, waitVisible, NOT_PURCHASED) come from FilmDetailActivityTest. StandIn is started
 * and finished around every test.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.adapter.ApiClientProvider;

import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.NOT_PURCHASED;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.newUser;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.session;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.started;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.text;
import static com.lorvavik.arianaapp.View.FilmDetailActivityTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The serial detail screen with its seasons and parts (job 5 of films and serials). */
@RunWith(RobolectricTestRunner.class)
public class SerialDetailActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** The extras SerialAdapter puts for serial 1 or 2 of the stand-in. */
    static SerialDetailActivity open(int serial) {
        // "" + serial turns the int into the "1" or "2" the activity reads as serial_id; the other
        // extras switch on serial too, and serial 2 gets the cover link "../Images/serial/2.jpg".
        Intent intent = new Intent().putExtra("serial_id", "" + serial)
                .putExtra("name_latin", serial == 1 ? "Father's House" : "Bright Days")
                .putExtra("name_pars", serial == 1 ? "خانه پدری" : "روزهای روشن")
                .putExtra("janer", serial == 1 ? "درام، خانوادگی" : "کمدی، خانوادگی")
                .putExtra("contery", "ایران").putExtra("lang", "فارسی").putExtra("keyfiat", "720p")
                .putExtra("sal_enteshar", "2011").putExtra("kargardan", "John Miller")
                .putExtra("bazigar", "Tom Hart, Lily Stone").putExtra("darbare", "داستان سریال خانه پدری در چند جمله.")
                .putExtra("img_link", "../Images/serial/" + serial + ".jpg")
                .putExtra("descript_update", "قسمت 3 اضافه شد").putExtra("date_update", "1402/05/12");
        // setup() runs create, start and resume; only the activity is returned, so each open call
        // builds a separate screen whose lifecycle the tests do not drive further.
        return Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
    }

    /** The parts of the first season, after a tap expanded it. */
    private static RecyclerView firstSeasonParts(SerialDetailActivity activity) {
        RecyclerView seasons = activity.findViewById(R.id.recycler_expand);
        // Serial 1 has 2 seasons; the count is awaited because the seasons arrive from the network
        // after the screen opens.
        StandIn.waitUntil(() -> seasons.getAdapter().getItemCount() == 2);
        // Idling the main looper lets the RecyclerView lay out, without which
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        View season = seasons.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("فصل 1", text(season, R.id.group_item_title));
        season.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up again after the click rather than reusing season, since
        // expanding may rebind or replace the item view.
        View expanded = seasons.findViewHolderForAdapterPosition(0).itemView;
        // The Up arrow becomes visible only on an expanded season, so this confirms the tap
        // expanded it.
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.Up).getVisibility());
        RecyclerView parts = expanded.findViewById(R.id.group_item_recycler_parts);
        // The first season's parts load on their own after the expansion; 3 are expected.
        StandIn.waitUntil(() -> parts.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        return parts;
    }

    private static View part(RecyclerView parts, int position, int id) {
        // Needs the position to be laid out; otherwise the holder is null and this throws a
        // NullPointerException.
        return parts.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsTheSerialItsSeasonsSimilarSerialsAndComments() {
        SerialDetailActivity activity = open(1);
        View root = activity.getWindow().getDecorView();
        assertEquals("خانه پدری", text(root, R.id.txtOnvanS));
        assertEquals("قسمت 3 اضافه شد", text(root, R.id.txtDescUpdate));
        assertEquals("1402/05/12", text(root, R.id.txtDateUpdate));

        RecyclerView parts = firstSeasonParts(activity);
        // Parts keep their order: position 1 is titled "قسمت 2".
        assertEquals("قسمت 2", text(parts.findViewHolderForAdapterPosition(1).itemView, R.id.part_item_title));

        RecyclerView similar = activity.findViewById(R.id.recyclerViewOFMOshabeSerial);
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 6);   // 5 dramas and the footer
        // Scrolling to the footer (position 5) and giving the looper a second lets the list's
        // scroll handling ask for page 1.
        similar.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 5 items plus the footer were 6; page 1 adds 3 more and keeps the footer: 5 + 3 + 1 = 9.
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 9);   // page 1: the 3 others and the footer
        similar.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 2 comes back empty, so the footer is removed: 9 - 1 = 8, and no further page is
        // asked for.
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 8);   // page 2, the last: none, no footer
        // Scrolling back to position 1 makes its holder exist again before its caption is read.
        similar.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Heart and Rain", text(similar.findViewHolderForAdapterPosition(1).itemView, R.id.txtCaption));

        RecyclerView comments = activity.findViewById(R.id.recyclerViewNazarSerisl);
        // Only at least one comment is required, so the check does not depend on how many comments
        // the serial has.
        StandIn.waitUntil(() -> comments.getAdapter().getItemCount() >= 1);
        activity.findViewById(R.id.btnShowCommentSerial).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        // The all-comments screen gets the serial id, "S" as the post type, and the Persian name
        // as the post's name.
        assertEquals("1", all.getStringExtra("post_id"));
        assertEquals("S", all.getStringExtra("type_post"));
        assertEquals("خانه پدری", all.getStringExtra("name_post"));
    }

    @Test
    public void aPartPlaysDownloadsAndShowsItsInfoOnlyWithAPaidSubscription() {
        // The email of the new user is kept so markPaid can later act on this same user.
        String email = newUser();
        SerialDetailActivity activity = open(1);
        RecyclerView parts = firstSeasonParts(activity);
        part(parts, 0, R.id.btn_playPart).performClick();
        StandIn.waitUntil(() -> NOT_PURCHASED.equals(ShadowToast.getTextOfLatestToast()));
        part(parts, 0, R.id.btn_infoPart).performClick();
        // Without a subscription the info button shows no dialog; the looper runs a full second so
        // any dialog would have had time to appear before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());

        StandIn.SERVER.markPaid(email, 30);
        StandIn.SERVER.answer("/GetLinkPartx", 200, "[]");   // a part without a link opens nothing
        part(parts, 0, R.id.btn_playPart).performClick();
        // settle lets the answer of [] arrive; with no link in it, no activity may have started.
        StandIn.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        StandIn.SERVER.fail(null, 0);
        part(parts, 0, R.id.btn_playPart).performClick();
        Intent play = started(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/Media/serial/1/1/1.mp4", play.getStringExtra("lnkFilm"));
        assertEquals("قسمت 1", play.getStringExtra("nameSender"));
        // The sender extra is "film" even for a part of a serial.
        assertEquals("film", play.getStringExtra("sender"));

        // Storage is granted first, so the download button starts the download screen directly
        // instead of asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        part(parts, 1, R.id.btn_downloadPart).performClick();
        assertEquals("http://media.example/Media/serial/1/1/2.mp4", started(activity).getStringExtra("url"));

        part(parts, 0, R.id.btn_infoPart).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // With a paid subscription the info button opens an AlertDialog titled "جزئیات قسمت".
        assertEquals("جزئیات قسمت", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void loggedOutAPartOffersRegistration() {
        // session(null) leaves no user logged in for the screen to use.
        session(null);
        SerialDetailActivity activity = open(1);
        part(firstSeasonParts(activity), 0, R.id.btn_playPart).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the dialog a logged-out tap opens is the one that leads to
        // RegisterActivity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(RegisterActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void commentsLikesAndTheWaitingListWorkAsForFilms() throws Exception {
        String email = newUser();
        SerialDetailActivity activity = open(2);
        // For a new user serial 2 shows dislikeSerial and unalertSerial; a tap on each must swap
        // it for likeSerial or alertSerial.
        activity.findViewById(R.id.dislikeSerial).performClick();
        waitVisible(activity.findViewById(R.id.likeSerial));
        activity.findViewById(R.id.unalertSerial).performClick();
        waitVisible(activity.findViewById(R.id.alertSerial));

        activity.findViewById(R.id.btnSendCommentS).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // System.nanoTime makes the text unique, so the check below cannot match a comment sent
        // earlier with the same words.
        String text = "serial comment " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.txtComment)).setText(text);
        // waitVisible on msg waits for the dialog to confirm the comment was sent before the API
        // is asked for it.
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        waitVisible(dialog.findViewById(R.id.msg));
        // Asked straight from the API client, the first comment returned for serial 2 of type S
        // must be the one just sent.
        assertEquals(text, ApiClientProvider.getApiClient().getCommentx("2", "S", 0, 1).execute().body().get(0).getMatn());

        // A second screen for serial 2 must read the like and waiting-list state back from the
        // server, so likeSerial and alertSerial show without a tap.
        SerialDetailActivity again = open(2);
        waitVisible(again.findViewById(R.id.likeSerial));
        waitVisible(again.findViewById(R.id.alertSerial));
        again.findViewById(R.id.likeSerial).performClick();
        waitVisible(again.findViewById(R.id.dislikeSerial));
        again.findViewById(R.id.alertSerial).performClick();
        waitVisible(again.findViewById(R.id.unalertSerial));
        // The comment is stored under the logged-in user's email as its user_id.
        assertEquals(email, ApiClientProvider.getApiClient().getCommentx("2", "S", 0, 1).execute().body().get(0).getUser_id());
    }
}
