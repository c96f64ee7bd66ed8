/*
 * Drives the register, confirm, login and order screens against StandIn.SERVER. Each outcome is
 * read from what the screen leaves behind: the next started intent, the latest toast, a field
 * error or the saved preferences. Codes are read back from the server's log of mails, and every
 * test uses a fresh address because the server and its users outlive each test. Network answers
 * are waited for with StandIn.waitUntil, while timers and work posted on the main looper are moved
 * on with idle or idleFor.
 */
package com.lorvavik.arianaapp.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.Model.User;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import app.adapter.ApiClientProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, confirm the e-mail, log in (jobs 1-3 of the account screens). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    private static String newEmail() {
        // nanoTime changes between calls, so each test gets an address no earlier test in this JVM
        // has registered.
        return "acc" + System.nanoTime() + "@example.com";
    }

    /** The stand-in's mails to the e-mail, oldest first. */
    private static List<String> mailsTo(String email) {
        // The prefix includes the address and the colon, so mails to other addresses, even ones
        // that begin with this one, are left out.
        return StandIn.SERVER.log().stream().filter(l -> l.startsWith("Stand-in mail to " + email + ": "))
                .collect(Collectors.toList());
    }

    /**
     * The code is whatever follows the last space of the newest mail. With no mail yet, get(-1)
     * throws.
     */
    private static String codeFor(String email) {
        List<String> mails = mailsTo(email);
        String last = mails.get(mails.size() - 1);
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent waitForStart(Activity activity) {
        // peek leaves the intent queued, and getNextStartedActivity then takes it, so a later call
        // sees only a later start.
        StandIn.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ConfrimActivity confirmScreen(String email) throws Exception {
        // Creates the user straight through the API, which mails its code. It then opens the
        // confirm screen with the same emailUser extra the register screen sends.
        assertEquals(200, ApiClientProvider.getApiClient().createUser(new User("N", email, "pw1234", "", "")).execute().code());
        return Robolectric.buildActivity(ConfrimActivity.class, new Intent().putExtra("emailUser", email)).setup().get();
    }

    private static void confirm(ConfrimActivity activity, String code) {
        type(activity, R.id.input_ConfrimCode, code);
        activity.findViewById(R.id.btn_confrim).performClick();
        // Advances the looper's clock by two seconds, running what the click posted. An answer
        // still on the network may come later, so callers wait on its effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, password);
        // Returns right after the click, and callers wait for the outcome themselves.
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void registerStoresTheUserAndOpensConfirmWithTheEmail() {
        String email = newEmail();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.input_name, "Sara");
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "pw1234");
        activity.findViewById(R.id.btn_signup).performClick();

        // Sign-up goes over the network, so the next screen starts only once its answer is
        // handled.
        Intent next = waitForStart(activity);
        assertEquals(ConfrimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, next.getStringExtra("emailUser"));
        // Exactly one mail: registering sends the first code and nothing more.
        assertEquals(1, mailsTo(email).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerRefusesAnEmptyFieldAndAConfirmedEmail() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String email = newEmail();
        type(activity, R.id.input_name, "Sara");
        type(activity, R.id.input_email, email);
        activity.findViewById(R.id.btn_signup).performClick();
        // With the password empty the form is refused locally: the field gets an error and the
        // button stays enabled, so no wait is needed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) activity.findViewById(R.id.input_password)).getError());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());

        type(activity, R.id.input_email, "user@example.com");
        type(activity, R.id.input_password, "other");
        activity.findViewById(R.id.btn_signup).performClick();
        StandIn.waitUntil(() -> activity.getString(R.string.account_email_taken).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMailedCodeConfirmsAndOpensLogin() throws Exception {
        String email = newEmail();
        ConfrimActivity activity = confirmScreen(email);
        assertEquals(email, ((android.widget.TextView) activity.findViewById(R.id.txtEmailUser)).getText().toString());
        confirm(activity, codeFor(email));

        Intent next = waitForStart(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("تائید ایمیل با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The login screen finishes only on success, so this proves the confirmation took and the
        // new password works.
        StandIn.waitUntil(logIn(email, "pw1234")::isFinishing);
    }

    @Test
    public void aShortCodeIsRefusedAndAWrongCodeShowsItsMessage() throws Exception {
        String email = newEmail();
        ConfrimActivity activity = confirmScreen(email);
        // Four characters are refused before any request, so the toast and field error are already
        // there after idleFor. The five zeros below do reach the server, which refuses them.
        confirm(activity, "1234");
        assertEquals("خطای تائید", ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) activity.findViewById(R.id.input_ConfrimCode)).getError());

        confirm(activity, "00000");
        StandIn.waitUntil(() -> "کد تائید نامعتبر می باشد!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the server's refusal the button is usable again for another try.
        assertTrue(activity.findViewById(R.id.btn_confrim).isEnabled());
    }

    @Test
    public void resendAfterTheCountdownMailsANewCode() throws Exception {
        String email = newEmail();
        ConfrimActivity activity = confirmScreen(email);
        View link = activity.findViewById(R.id.link_sendCode);
        View timer = activity.findViewById(R.id.txtTimer);
        // Sixty seconds in, the resend link is still hidden. By 121 seconds the countdown has
        // ended, the link shows and the timer hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, link.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        link.performClick();
        // A second mail goes out, and codeFor takes the newest, so the earlier code is not the one
        // tried.
        StandIn.waitUntil(() -> mailsTo(email).size() == 2);
        StandIn.waitUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, link.getVisibility());
        confirm(activity, codeFor(email));
        assertEquals(LoginActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void theConfirmedUserLogsInAndTheSessionIsKept() {
        String email = newEmail();
        // addUser puts a confirmed user straight on the server, so the test can log in without the
        // mail step.
        StandIn.SERVER.addUser("Sara", email, "pw1234");
        LoginActivity activity = logIn(email, "pw1234");
        StandIn.waitUntil(activity::isFinishing);

        // A successful login stores these values in the same preferences file ApiClientProvider
        // reads its token from.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("loggedin", false));
        assertEquals(email, prefs.getString("userName", null));
        assertEquals("bearer", prefs.getString("tokentype", null));
        // The tokens are checked only by their at- and rt- prefixes.
        assertTrue(prefs.getString("accesstoken", "").startsWith("at-"));
        assertTrue(prefs.getString("refreshtoken", "").startsWith("rt-"));
        // App also keeps the token answer in memory, including the user name.
        assertEquals(email, App.getApp(activity).getTokenResponse().getUserName());
    }

    /** A token answer, as Retrofit's Gson reads it, may leave out the refresh token: that reads as none. */
    @Test
    public void aTokenAnswerWithoutARefreshTokenReadsAsNone() {
        TokenResponse body = new Gson().fromJson("{\"access_token\":\"at-1\",\"token_type\":\"bearer\"}", TokenResponse.class);
        assertEquals("at-1", body.getAccessToken());
        assertNull(body.getRefresh_token());
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndKeepsTheUserOut() {
        LoginActivity activity = logIn("user@example.com", "wrong");
        StandIn.waitUntil(() -> activity.getString(R.string.account_login_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE)
                .getBoolean("loggedin", false));
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() {
        String email = newEmail();
        StandIn.SERVER.addUser("Sara", email, "pw1234");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_email, email);
        activity.findViewById(R.id.link_forgetPass).performClick();
        StandIn.waitUntil(() -> activity.getString(R.string.account_forget_sent).equals(ShadowToast.getTextOfLatestToast()));
        // A known address gets one mail and the account_forget_sent toast. An unknown one gets the
        // account_forget_unknown toast instead.
        assertEquals(1, mailsTo(email).size());

        type(activity, R.id.input_email, newEmail());
        activity.findViewById(R.id.link_forgetPass).performClick();
        StandIn.waitUntil(() -> activity.getString(R.string.account_forget_unknown).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginAndOrderFormsRefuseEmptyFields() {
        LoginActivity login = logIn("", "pw1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) login.findViewById(R.id.input_email)).getError());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        // The cast picks putExtra's CharSequence overload for the user id.
        EshterakActivity order = Robolectric.buildActivity(EshterakActivity.class,
                new Intent().putExtra("userId", (CharSequence) "1001")).setup().get();
        type(order, R.id.input_price, "50000");
        // The price is filled but the phone is not, so the phone field gets the error and the
        // button stays enabled.
        order.findViewById(R.id.btnSabtEshterak).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) order.findViewById(R.id.input_tel)).getError());
        assertTrue(order.findViewById(R.id.btnSabtEshterak).isEnabled());
    }
}
