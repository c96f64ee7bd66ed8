/*
 * Drives FilmDetailActivity under Robolectric with the extras a film list passes, against
 * StandIn's server, whose users, films, payments and canned answers the tests arrange. session and
 * newUser set the login state in App and in shared preferences before a screen is built, open
 * builds the screen for film 1 or 2, and the tests poll with StandIn.waitUntil for asynchronous
 * results such as toasts, visibility changes and started activities. The tests cover the shown
 * details, the paged list of similar films, comments and the comment dialog, the like, wait-list
 * and seen toggles, and the paid-plan gate on play and download.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.Utils.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.adapter.ApiClientProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The film detail screen (jobs 1-4 of films and serials). */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailActivityTest {
    /**
     * This toast must match the app's text character for character; any change to the wording
     * there fails the play test.
     */
    static final String NOT_PURCHASED = ".این بخش برای شما فعال نمی باشد.شما طرح ویژه و حمایتی را خریداری نکرده اید";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /**
     * Logged in as LoginActivity leaves it (a user the stand-in knows), or logged out (null).
     * loggedin is written either way: the detail screens keep it in a static that only a present
     * key changes.
     */
    public static String session(String email) {
        App app = (App) RuntimeEnvironment.getApplication();
        if (email != null) {
            // The server must know the email, or requests naming this user are refused, as
            // aLikeOfAUserTheServerDoesNotKnowShowsTheError shows; the password is never used
            // because no real login takes place.
            StandIn.SERVER.addUser("Sara", email, "pw1234");
            // Setting the user name and access token directly puts App in the state a finished
            // login leaves.
            app.getTokenResponse().setUserName(email);
            app.getTokenResponse().setAccessToken("at-test");
        }
        // commit() writes synchronously, so the flag is stored before open builds the next
        // activity.
        app.getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedin", email != null).commit();
        return email;
    }

    public static String newUser() {
        // System.nanoTime makes the address unique on every call, so likes, wait-list entries and
        // comments from other tests never belong to this user.
        return session("film" + System.nanoTime() + "@example.com");
    }

    /** The extras FilmAdapter puts for film 1 or 2 of the stand-in. */
    static FilmDetailActivity open(int film) {
        // The id goes in as a String ("1" or "2"), the form the screen reads; only the names and
        // genre differ between the two films.
        Intent intent = new Intent().putExtra("film_id", "" + film)
                .putExtra("name_latin", film == 1 ? "Night Star" : "Silent River")
                .putExtra("name_pars", film == 1 ? "ستاره شب" : "رود خاموش")
                .putExtra("janer", film == 1 ? "اکشن، درام" : "انیمیشن، اکشن")
                .putExtra("contery", "آمریکا").putExtra("lang", "دوبله فارسی").putExtra("keyfiat", "720p")
                .putExtra("sal_enteshar", "2001").putExtra("kargardan", "John Miller")
                .putExtra("bazigar", "Tom Hart, Lily Stone").putExtra("darbare", "داستان فیلم ستاره شب در چند جمله.")
                .putExtra("img_link", "../Images/film/" + film + ".jpg");
        return Robolectric.buildActivity(FilmDetailActivity.class, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started(android.app.Activity activity) {
        // peek waits without taking the intent, then getNextStartedActivity removes it so a later
        // call sees only a newer one.
        StandIn.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitVisible(View view) {
        // The views these tests wait for start hidden and are shown only when a server answer
        // arrives.
        StandIn.waitUntil(() -> view.getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheFilmItsSimilarFilmsPageByPageAndItsComments() {
        FilmDetailActivity activity = open(1);
        View root = activity.getWindow().getDecorView();
        assertEquals("ستاره شب", text(root, R.id.txtOnvan));
        assertEquals("Night Star", text(root, R.id.txtNameLatin));
        // The year from "sal_enteshar" is shown wrapped in brackets.
        assertEquals("[2001]", text(root, R.id.txtSal));
        assertEquals("اکشن، درام", text(root, R.id.txtJaner));
        assertEquals("Tom Hart, Lily Stone", text(root, R.id.txtBazigar));
        ImageView poster = activity.findViewById(R.id.imgFilm);
        StandIn.waitUntil(() -> poster.getDrawable() instanceof BitmapDrawable   // the stand-in's 120 x 160 picture
                && poster.getDrawable().getIntrinsicHeight() > poster.getDrawable().getIntrinsicWidth());

        RecyclerView similar = activity.findViewById(R.id.recyclerViewOFMoshabe);
        // Pages hold 5 films, and a footer row counts as one item while more pages remain.
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 6);   // 5 action films and the footer
        // Scrolling to the footer and letting a second of main-looper time pass starts the load of
        // the next page.
        similar.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 11);  // page 1: 5 more and the footer
        similar.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Totals go 5+1=6, then 10+1=11, then 14 with the footer gone once the last page of 4
        // arrives.
        StandIn.waitUntil(() -> similar.getAdapter().getItemCount() == 14);  // page 2, the last: 4 more, no footer
        // Scrolling back and idling binds position 1 again so its view holder can be read.
        similar.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Silent River", text(similar.findViewHolderForAdapterPosition(1).itemView, R.id.txtCaption));

        RecyclerView comments = activity.findViewById(R.id.recyclerViewNazarFilm);
        // The server holds three comments for film 1 at the start of this test.
        StandIn.waitUntil(() -> comments.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.btnShowComment).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(Comment_List_Activity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("post_id"));
        // "F" is the post type sent for films; the comment list uses it with post_id to pick the
        // comments.
        assertEquals("F", all.getStringExtra("type_post"));
        assertEquals("ستاره شب", all.getStringExtra("name_post"));
    }

    @Test
    public void theCommentDialogRefusesAnEmptyTextAndSendsAComment() throws Exception {
        String email = newUser();
        FilmDetailActivity activity = open(2);
        activity.findViewById(R.id.btnSendComment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty box is refused on the device with a toast before anything is sent.
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        assertEquals("نظر شما ارسال نشد،متن نظر خالی می باشد!", ShadowToast.getTextOfLatestToast());

        String text = "comment " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.txtComment)).setText("  " + text + " ");
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        // btnClose and the message appear only after the server accepted the comment, while the
        // send button is hidden.
        waitVisible(dialog.findViewById(R.id.btnClose));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.msg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSabtNazar).getVisibility());
        // Reads back from the server itself, with 0 and 1 after the film and type, and expects the
        // newest comment first with the user's email as its user id.
        List<Comment> stored = ApiClientProvider.getApiClient().getCommentx("2", "F", 0, 1).execute().body();
        assertEquals(text, stored.get(0).getMatn());
        assertEquals(email, stored.get(0).getUser_id());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loggedOutTheCommentButtonOffersRegistration() {
        session(null);
        FilmDetailActivity activity = open(1);
        activity.findViewById(R.id.btnSendCommentF).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A logged-out tap is refused with a dialog whose title must match exactly.
        assertEquals("عدم دسترسی", shadowOf(dialog).getTitle().toString());
        // The neutral button leads to registration rather than login.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(RegisterActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void likeAndWaitingListSwitchOnTheAnswerAndComeBackOnReopen() {
        newUser();
        FilmDetailActivity activity = open(1);
        // dislikeFilm is the not-liked state; a click sends the like and only a successful answer
        // swaps in likeFilm.
        activity.findViewById(R.id.dislikeFilm).performClick();
        waitVisible(activity.findViewById(R.id.likeFilm));
        assertEquals(View.GONE, activity.findViewById(R.id.dislikeFilm).getVisibility());
        activity.findViewById(R.id.unalertFilm).performClick();
        waitVisible(activity.findViewById(R.id.alertFilm));
        assertEquals("به لیست انتظار شما اضافه گردید", ShadowToast.getTextOfLatestToast());

        // A fresh screen shows the like and wait-list state again, so both are kept on the server
        // for this user.
        FilmDetailActivity again = open(1);
        waitVisible(again.findViewById(R.id.likeFilm));
        waitVisible(again.findViewById(R.id.alertFilm));
        // Clicking the shown state removes it, and the opposite view returns once the server
        // answers.
        again.findViewById(R.id.likeFilm).performClick();
        waitVisible(again.findViewById(R.id.dislikeFilm));
        again.findViewById(R.id.alertFilm).performClick();
        waitVisible(again.findViewById(R.id.unalertFilm));
        assertEquals("از لیست انتظار شما حذف گردید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeOfAUserTheServerDoesNotKnowShowsTheError() {
        newUser();
        ((App) RuntimeEnvironment.getApplication()).getTokenResponse().setUserName("unknown" + System.nanoTime() + "@example.com");
        FilmDetailActivity activity = open(1);
        activity.findViewById(R.id.dislikeFilm).performClick();
        StandIn.waitUntil(() -> "خطایی رخ داده است به لیست شما اضافه نگردید".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the toggle stays as it was: likeFilm is still gone.
        assertEquals(View.GONE, activity.findViewById(R.id.likeFilm).getVisibility());
    }

    @Test
    public void theSeenToggleIsRememberedForTheLastToggledFilm() {
        FilmDetailActivity activity = open(1);
        // The seen toggle changes at once, with no wait, so it does not depend on a server answer.
        activity.findViewById(R.id.unseenFilm).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seenFilm).getVisibility());
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.seenFilm).getVisibility());
        // Only the last toggled film is remembered: film 2 still opens unseen.
        assertEquals(View.VISIBLE, open(2).findViewById(R.id.unseenFilm).getVisibility());
        // Toggling film 1 back makes it open unseen again.
        open(1).findViewById(R.id.seenFilm).performClick();
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.unseenFilm).getVisibility());
    }

    @Test
    public void playAndDownloadNeedAPaidSubscription() {
        String email = newUser();
        FilmDetailActivity activity = open(1);
        // A logged-in user without a paid plan gets the toast and nothing is started.
        activity.findViewById(R.id.btnPlay).performClick();
        StandIn.waitUntil(() -> NOT_PURCHASED.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // markPaid(email, 30) gives the user a paid plan, after which play reaches the link
        // request.
        StandIn.SERVER.markPaid(email, 30);
        StandIn.SERVER.answer("/GetLinkFilmx", 200, "[]");   // a film without a link opens nothing
        activity.findViewById(R.id.btnPlay).performClick();
        // settle lets the empty answer finish so that the missing intent really reflects nothing
        // being started.
        StandIn.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After fail(null, 0), the link request returns the film's media link again, as the checks
        // on lnkFilm show.
        StandIn.SERVER.fail(null, 0);
        activity.findViewById(R.id.btnPlay).performClick();
        Intent play = started(activity);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/Media/film/1.mp4", play.getStringExtra("lnkFilm"));
        assertEquals("film", play.getStringExtra("sender"));
        assertEquals("Night Star", play.getStringExtra("nameSender"));

        // With storage granted the download button goes straight to DownloadActivity, passing the
        // same media link as "url".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnDownload).performClick();
        Intent download = started(activity);
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://media.example/Media/film/1.mp4", download.getStringExtra("url"));
    }
}
