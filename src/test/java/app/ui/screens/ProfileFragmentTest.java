/*
 * Logs a user in through MainScreen, opens the profile tab and checks the details shown against
 * what the API client returns for the same user. It also checks the active state for a paid user
 * against a user with no days, the screens the profile buttons open, and that logout clears the
 * saved session and the header. After logout, paid playback and support are refused and the
 * profile tab shows the login prompt. A last test gives the user request no body and checks that
 * the placeholders stay.
 */
package app.ui.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lorvavik.arianaapp.Model.UserList;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.View.BuyListActivity;
import com.lorvavik.arianaapp.View.DownloadActivity;
import com.lorvavik.arianaapp.View.EshterakActivity;
import com.lorvavik.arianaapp.View.MainActivity;
import com.lorvavik.arianaapp.View.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.ApiClientProvider;

import static com.lorvavik.arianaapp.View.MainScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab of a logged-in user (job 9). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** Logs a new user in, starts the app and opens the profile tab once the user's details arrived. */
    private static MainActivity profile(String name, int days) throws Exception {
        // A new user is logged in before the activity starts, so the app reads a logged-in session
        // as it is created.
        MainScreen.logIn(name, days);
        MainActivity activity = MainScreen.start();
        activity.findViewById(R.id.navigation_profile).performClick();
        assertTrue(shown(activity) instanceof ProfileFragment);
        // The name fills in asynchronously; returning only after it appears means all the user's
        // details can be read straight away.
        StandIn.waitUntil(() -> name.equals(text(activity, R.id.txtnameuser)));
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUsersDetailsAndState() throws Exception {
        MainActivity vip = profile("Sara", 30);
        String email = MainScreen.prefs().getString("userName", null);
        // Asks for the same user directly through the API client; execute runs the call
        // synchronously, and get(0) takes the first user in the answer.
        UserList user = ApiClientProvider.getApiClient().getUserx(email).execute().body().get(0);
        assertEquals("پروفایل", vip.getTitle());
        assertEquals(email, text(vip, R.id.txtemail));
        assertEquals(user.getUserID(), text(vip, R.id.txtshenase));
        assertEquals(user.getDatex(), text(vip, R.id.txtdateReg));
        assertEquals(user.getDateStart(), text(vip, R.id.txtdatestat));
        assertEquals(user.getDateEnd(), text(vip, R.id.txtdateEnd));
        // Thirty days give a non-empty end date, so the end-date check above compares real text.
        assertFalse(user.getDateEnd().isEmpty());
        assertEquals("فعال", text(vip, R.id.txtState));

        // A second user with 0 days gets the inactive state and a different account type; the
        // first activity stays usable for comparison.
        MainActivity normal = profile("Reza", 0);
        assertEquals("غیرفعال", text(normal, R.id.txtState));
        assertNotEquals(text(vip, R.id.txtTypeAcount), text(normal, R.id.txtTypeAcount));
    }

    @Test
    public void profileButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = profile("Sara", 0);
        String userId = text(activity, R.id.txtshenase);
        activity.findViewById(R.id.btnMyDownload).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnEshterak).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(EshterakActivity.class.getName(), order.getComponent().getClassName());
        // The subscription screen gets the id as a CharSequence extra, while the purchase list
        // below gets it as a String.
        assertEquals(userId, order.getCharSequenceExtra("userId").toString());
        activity.findViewById(R.id.btnListBuy).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(userId, orders.getStringExtra("userId"));

        // Pending and favourites open as fragments inside this activity, not as new activities.
        activity.findViewById(R.id.btnPending).performClick();
        assertTrue(shown(activity) instanceof PendingFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof ProfileFragment);
        activity.findViewById(R.id.btnFavList).performClick();
        assertTrue(shown(activity) instanceof FavoriteListFragment);
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLoginPrompt() throws Exception {
        MainActivity activity = profile("Sara", 30);
        // Waiting for the header to fill first makes the empty texts after logout a sign of
        // clearing, not of data that never arrived.
        StandIn.waitUntil(() -> text(activity, R.id.btnEtebar).length() > 0 && text(activity, R.id.txtNameUserMain).length() > 0);
        activity.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("خروج از حساب", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof PreLoginFragment);
        // The defaults true and null would fail these checks, so they pass only if logout wrote
        // false and empty strings.
        assertFalse(MainScreen.prefs().getBoolean("loggedin", true));
        assertEquals("", MainScreen.prefs().getString("userName", null));
        assertEquals("", MainScreen.prefs().getString("accesstoken", null));
        assertEquals("", text(activity, R.id.txtNameUserMain) + text(activity, R.id.txtEmailUserMain) + text(activity, R.id.btnEtebar));
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof FilmFragment);
        // One child in the frame shows that stepping back left a single fragment and none stacked
        // under it.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_content)).getChildCount());

        // the paid subscription of the logged-out user no longer plays the slider's film
        activity.findViewById(R.id.navigation_film).performClick();
        MainScreen.homeLoaded(activity);
        // Resetting the toasts makes the count below include only toasts raised by this click.
        ShadowToast.reset();
        activity.findViewById(R.id.btnPlaySlider).performClick();
        // A toast and no started activity mean the logged-out user could not play the slider's
        // film.
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Calls the navigation handler directly instead of opening the drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_support));
        assertEquals("عدم دسترسی", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        activity.findViewById(R.id.navigation_live).performClick();
        // Changing tabs and coming back still shows the login prompt, so the profile tab checks
        // the session on each visit.
        activity.findViewById(R.id.navigation_profile).performClick();
        assertTrue(shown(activity) instanceof PreLoginFragment);
    }

    /** An answer without a user (no body) leaves the header's and the profile's placeholders. */
    @Test
    public void anAnswerWithoutAUserLeavesThePlaceholders() throws Exception {
        MainScreen.logIn("Sara", 0);
        // A one-element array lets the lambda store the activity, since a lambda cannot assign a
        // local variable.
        MainActivity[] started = new MainActivity[1];
        // Status 204 makes the user request return no body during start-up and the tab's opening.
        StandIn.failing("GetUserx", 204, () -> {
            started[0] = MainScreen.start();
            started[0].findViewById(R.id.navigation_profile).performClick();
        });
        MainActivity activity = started[0];
        assertTrue(shown(activity) instanceof ProfileFragment);
        // The name was never set to the user's, and the header name stays empty.
        assertNotEquals("Sara", text(activity, R.id.txtnameuser));
        assertEquals("", text(activity, R.id.txtNameUserMain));
    }
}
