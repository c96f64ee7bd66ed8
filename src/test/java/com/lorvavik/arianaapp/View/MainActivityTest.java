/*
 * Tests MainActivity under Robolectric against StandIn's server: bottom tabs, drawer items, login
 * prompts, the support and request form, the update check, the header's user details and Back
 * handling. MainScreen logs a user in or out, starts the activity and reports the fragment it
 * shows, while the helpers here press tabs, fire drawer items and play out the drawer's slide
 * frame by frame. Server answers arrive asynchronously, so results are polled with
 * StandIn.waitUntil or forced out by idling the main looper. tearDown puts the server's update
 * version back so a raised version never reaches another test.
 */
package com.lorvavik.arianaapp.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.ui.screens.ClipListFragment;
import app.ui.screens.FavoriteListFragment;
import app.ui.screens.FilmBrowseFragment;
import app.ui.screens.FilmFragment;
import app.ui.screens.LiveFragment;
import app.ui.screens.MusicFragment;
import app.ui.screens.MusicListFragment;
import app.ui.screens.PendingFragment;
import app.ui.screens.PreLoginFragment;
import app.ui.screens.SerialSearchFragment;

import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: bottom tabs, drawer, support form, update check, header and Back (jobs 2, 5-8, 10). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Version 1 is the version the app treats as current (theSameVersionSaysUpToDate), so
        // restoring it keeps the update dialog from opening in later tests.
        StandIn.SERVER.setUpdateVersion(1);
        StandIn.finish();
    }

    private static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void drawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Idling runs posted work such as fragment transactions before the caller checks the shown
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DrawerLayout drawer(MainActivity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's slide run its frames to the end. */
    private static void slide(MainActivity activity) {
        // 50 frames of 20 ms is one second of looper time; computeScroll moves the drawer one step
        // each frame, as drawing would on a device.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer(activity).computeScroll();
        }
    }

    private static String started(MainActivity activity) {
        // Takes the next started intent off the queue; it throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bottomTabsReplaceTheContentAndProfileAsksALoggedOutUserToLogIn() {
        // Logging out first is what makes the profile tab show PreLoginFragment.
        MainScreen.logOut();
        MainActivity activity = MainScreen.start();
        assertTrue(shown(activity) instanceof FilmFragment);
        assertEquals(R.id.navigation_film, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        tab(activity, R.id.navigation_live);
        assertTrue(shown(activity) instanceof LiveFragment);
        assertEquals("پخش زنده", activity.getTitle());
        tab(activity, R.id.navigation_audio);
        assertTrue(shown(activity) instanceof MusicFragment);
        tab(activity, R.id.navigation_film);
        assertTrue(shown(activity) instanceof FilmFragment);
        tab(activity, R.id.navigation_profile);
        assertTrue(shown(activity) instanceof PreLoginFragment);
        assertEquals("ناحیه ورود", activity.getTitle());

        activity.findViewById(R.id.btnRegLogin).performClick();
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is built from the intent just captured, so the chain from profile to
        // login to registration is followed as the user would go.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.link_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSendTheirIntents() {
        MainScreen.logOut();
        MainActivity activity = MainScreen.start();
        activity.findViewById(R.id.btnMenuDrawFilm).performClick();
        slide(activity);
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START));
        // Picking a screen item also closes the drawer, which the slide after it lets finish.
        drawerItem(activity, R.id.nav_bookmark);
        assertTrue(shown(activity) instanceof FavoriteListFragment);
        slide(activity);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        drawerItem(activity, R.id.nav_download);
        // The download item starts DownloadActivity instead of replacing a fragment.
        assertEquals(DownloadActivity.class.getName(), started(activity));
        drawerItem(activity, R.id.nav_wait);
        assertTrue(shown(activity) instanceof PendingFragment);
        drawerItem(activity, R.id.nav_film);
        assertTrue(shown(activity) instanceof FilmBrowseFragment);
        // The film browse screen receives its genre through the "janerType" argument.
        assertEquals("همه فیلم ها", shown(activity).getArguments().getString("janerType"));
        drawerItem(activity, R.id.nav_serial);
        assertTrue(shown(activity) instanceof SerialSearchFragment);
        drawerItem(activity, R.id.nav_music);
        assertTrue(shown(activity) instanceof MusicListFragment);
        assertEquals("Tak", shown(activity).getArguments().getString("Sender"));
        drawerItem(activity, R.id.nav_clip);
        assertTrue(shown(activity) instanceof ClipListFragment);

        drawerItem(activity, R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the app's download link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.novacinema.example/App/NovaCinema.apk"));
        drawerItem(activity, R.id.nav_web);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.novacinema.example", web.getDataString());
    }

    @Test
    public void supportAndRequestNeedALoginAndOfferRegistration() {
        MainScreen.logOut();
        MainActivity activity = MainScreen.start();
        drawerItem(activity, R.id.nav_req);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("عدم دسترسی", shadowOf(refused).getTitle());
        // Dismissing the refusal keeps it from being taken as the latest dialog after the next
        // item is fired.
        refused.dismiss();
        drawerItem(activity, R.id.nav_support);
        // The neutral button of the support refusal leads to registration.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(), started(activity));
    }

    @Test
    public void aLoginFromTheProfilePromptReachesTheHeaderAndTheSupportForm() {
        MainScreen.logOut();
        // The controller is kept so the main screen can later be paused, stopped, restarted and
        // resumed around the login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        MainScreen.homeLoaded(activity);
        tab(activity, R.id.navigation_profile);
        shown(activity).getView().findViewById(R.id.btnRegLogin).performClick();
        Intent toLogin = shadowOf(activity).getNextStartedActivity();
        // Pausing and stopping stands for the main screen sitting behind the login screen.
        main.pause().stop();

        String email = "main" + System.nanoTime() + "@example.com";
        StandIn.SERVER.addUser("Nima", email, "pw1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText("pw1234");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after the server accepts the credentials.
        StandIn.waitUntil(login::isFinishing);
        // Restarting and resuming makes the main screen pick up the new login, so the header shows
        // the name and the support item opens the form rather than a refusal.
        main.restart().resume();

        StandIn.waitUntil(() -> "Nima".contentEquals(((TextView) activity.findViewById(R.id.txtNameUserMain)).getText()));
        drawerItem(activity, R.id.nav_support);
        assertEquals("ارسال نظر و پیشنهاد", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.headernameSup)).getText().toString());
    }

    @Test
    public void theSupportFormSendsDepartmentContactAndTextAndThanks() throws Exception {
        // logIn returns the email it registered; the 0 is the user's remaining days.
        String email = MainScreen.logIn("Mina", 0);
        MainActivity activity = MainScreen.start();
        drawerItem(activity, R.id.nav_req);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("درخواست فیلم و سریال", ((TextView) form.findViewById(R.id.headernameSup)).getText().toString());
        // The request form's spinner holds two departments.
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinerDepartman)).getAdapter().getCount());
        form.dismiss();
        // The form sends the user's name, so the test waits for the header to show it before
        // opening the support form.
        StandIn.waitUntil(() -> "Mina".contentEquals(((TextView) activity.findViewById(R.id.txtNameUserMain)).getText()));

        drawerItem(activity, R.id.nav_support);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ارسال نظر و پیشنهاد", ((TextView) dialog.findViewById(R.id.headernameSup)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.spinerDepartman)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.txtTamasSup)).setText("0912");
        ((EditText) dialog.findViewById(R.id.txtMatnSup)).setText("پیام");
        // The server keeps messages from earlier tests, so the count is compared with this value
        // rather than with zero.
        int before = StandIn.SERVER.supportMessages().size();
        dialog.findViewById(R.id.btnSabtSup).performClick();
        View thanks = dialog.findViewById(R.id.msgSup);
        StandIn.waitUntil(() -> thanks.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSabtSup).getVisibility());

        List<JsonObject> messages = StandIn.SERVER.supportMessages();
        assertEquals(before + 1, messages.size());
        JsonObject sent = messages.get(messages.size() - 1);
        // The department sent is entry 1 of departman_array, the one selected above.
        assertEquals(activity.getResources().getStringArray(R.array.departman_array)[1], sent.get("departeman").getAsString());
        assertEquals("Mina", sent.get("name").getAsString());
        assertEquals(email, sent.get("email").getAsString());
        assertEquals("0912", sent.get("tel_id").getAsString());
        assertEquals("پیام", sent.get("matn").getAsString());
        dialog.findViewById(R.id.btnCloseSup).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSupportFormRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        MainScreen.logIn("Mina", 0);
        MainActivity activity = MainScreen.start();
        drawerItem(activity, R.id.nav_support);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int before = StandIn.SERVER.supportMessages().size();
        ((EditText) dialog.findViewById(R.id.txtMatnSup)).setText("پیام");
        // Missing contact details are refused on the device with a toast, before anything is sent.
        dialog.findViewById(R.id.btnSabtSup).performClick();
        assertEquals("اطلاعات تماس خود را وارد کنید!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txtTamasSup)).setText("0912");
        ((EditText) dialog.findViewById(R.id.txtMatnSup)).setText("");
        dialog.findViewById(R.id.btnSabtSup).performClick();
        assertEquals("متن درخواست یا نظر را وارد نمایید!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.txtMatnSup)).setText("   ");
        dialog.findViewById(R.id.btnSabtSup).performClick();
        StandIn.waitUntil(() -> "خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, StandIn.SERVER.supportMessages().size());
        assertEquals(View.GONE, dialog.findViewById(R.id.msgSup).getVisibility());
        // The cancel button only closes the form.
        dialog.findViewById(R.id.btnEnserafSup).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhoseButtonHandsTheLinkToDownloadManager() {
        // Reporting version 2 makes the server's version newer than the app's, so the update
        // dialog opens at start.
        StandIn.SERVER.setUpdateVersion(2);
        MainActivity activity = MainScreen.start();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDownloadUpdate).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager, for the app's download link, after which
        // the dialog closes and the activity finishes.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://www.novacinema.example/App/NovaCinema.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("در حال دانلود ...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSameVersionSaysUpToDateAtStartAndFromTheDrawer() {
        MainActivity activity = MainScreen.start();
        // At start the update check answers with a toast rather than a dialog when the versions
        // match.
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("نرم افزار شما بروز می باشد", ShadowToast.getTextOfLatestToast());
        // Resetting clears the start-up toast, so the wait below can only pass on a toast from the
        // drawer's check.
        ShadowToast.reset();
        drawerItem(activity, R.id.nav_update);
        StandIn.waitUntil(() -> "نرم افزار شما بروز می باشد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHeaderShowsTheLoggedInUsersNameEmailAndDays() throws Exception {
        // The 30 given to logIn comes back in the header as the number of days of credit.
        String email = MainScreen.logIn("Sara", 30);
        MainActivity activity = MainScreen.start();
        TextView name = activity.findViewById(R.id.txtNameUserMain);
        TextView credit = activity.findViewById(R.id.btnEtebar);
        // Name and credit come from separate answers, so the test waits until both are filled.
        StandIn.waitUntil(() -> name.getText().length() > 0 && credit.getText().length() > 0);
        assertEquals("Sara", name.getText().toString());
        assertEquals(email, ((TextView) activity.findViewById(R.id.txtEmailUserMain)).getText().toString());
        assertEquals("اعتبار: ' 30 ' روز", credit.getText().toString());
    }

    @Test
    public void backClosesTheDrawerStepsBackAndLeavesHomeOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity activity = MainScreen.start();
        // The start-up update toast is awaited first so it cannot arrive later and replace the
        // exit warning checked below.
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        activity.findViewById(R.id.btnMenuDrawFilm).performClick();
        slide(activity);
        assertTrue(drawer(activity).isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        slide(activity);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.btnShowNew).performClick();
        assertTrue(shown(activity) instanceof FilmBrowseFragment);
        // From a pushed screen, Back returns to FilmFragment without finishing.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof FilmFragment);
        assertFalse(activity.isFinishing());

        // A first Back on the home screen only warns that a second press is needed.
        activity.onBackPressed();
        assertEquals("برای خروج دو بار دکمه بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Three seconds pass, more than the two-second window, so the earlier press no longer
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tab(activity, R.id.navigation_live);
        tab(activity, R.id.navigation_film);
        // After the window has run out, this press starts a new window and only warns again, even
        // after switching tabs away and back.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof FilmFragment);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second press one second later falls inside the window and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
