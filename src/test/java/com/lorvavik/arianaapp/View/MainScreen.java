/*
 * Helpers that put MainActivity's tests into a known session and wait for its screens. logIn adds
 * a user to StandIn.SERVER, fetches a token through the app's own API client, and copies it into
 * the TokenResponse the App object holds. It also sets the "loggedin" preference, the same
 * SharedPreferences file prefs() returns. logOut blanks that same object and clears the flag.
 * start builds MainActivity and blocks in homeLoaded, so it should be called after logIn or logOut
 * have shaped the session it reads at startup.
 */
package com.lorvavik.arianaapp.View;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.Utils.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.adapter.ApiClientProvider;

import static org.robolectric.Shadows.shadowOf;

/** The app started as Android starts it, at MainActivity, with the session a login or a logout leaves. */
public final class MainScreen {

    private MainScreen() {
    }

    /**
     * The file name and MODE_PRIVATE must match the app's own, or the "loggedin" flag written here
     * would not be the one the activities read.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
    }

    /** A new confirmed user of the stand-in, logged in as LoginActivity does; days > 0 pays a subscription. */
    public static String logIn(String name, int days) throws IOException {
        // The nanoTime suffix keeps each call's email unique, so repeated logins within one
        // StandIn run never collide on an existing user.
        String email = "main" + System.nanoTime() + "@example.com";
        StandIn.SERVER.addUser(name, email, "pw1234");
        if (days > 0) {
            StandIn.SERVER.markPaid(email, days);
        }
        // The password grant runs synchronously with execute(); a failed login yields a null body,
        // and the next lines would throw on it.
        TokenResponse body = ApiClientProvider.getApiClient().getNewAccessToken(email, "pw1234", "password").execute().body();
        // The session is the single object held by App, so writing its fields is what every screen
        // later sees as the logged-in user.
        TokenResponse session = App.getApp(RuntimeEnvironment.getApplication()).getTokenResponse();
        session.setAccessToken(body.getAccessToken());
        session.setTokenType(body.getTokenType());
        session.setRefresh_token(body.getRefresh_token());
        session.setUserName(email);
        prefs().edit().putBoolean("loggedin", true).apply();
        return email;
    }

    /** The session as the profile's logout leaves it. */
    public static void logOut() {
        // Each field is set to an empty string rather than null, which is the logged-out state
        // this helper reproduces.
        TokenResponse session = App.getApp(RuntimeEnvironment.getApplication()).getTokenResponse();
        session.setAccessToken("");
        session.setUserName("");
        session.setRefresh_token("");
        session.setTokenType("");
        prefs().edit().putBoolean("loggedin", false).apply();
    }

    /** MainActivity as Android starts it, once the home screen's answers have arrived. */
    public static MainActivity start() {
        // setup() runs create, start, resume and the first layout, which fires the home screen's
        // requests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeLoaded(main);
        return main;
    }

    /**
     * Waits until the home screen's slider and rows hold the stand-in's answers (a row's loading
     * footer counts), so that no answer of its first loads is still on its way when a test moves on.
     */
    public static void homeLoaded(Activity activity) {
        // All five rows must have at least one item before the wait ends; a row holding only its
        // loading footer already counts as one.
        int[] lists = {R.id.recyclerViewOF, R.id.recyclerViewOFP, R.id.recyclerViewOFSerial,
                R.id.recyclerViewOFClip, R.id.recyclerViewUpdateSerial};
        StandIn.waitUntil(() -> {
            for (int id : lists) {
                RecyclerView list = activity.findViewById(id);
                // A missing view or adapter counts as not yet loaded instead of failing, so the
                // wait simply polls again.
                if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) return false;
            }
            ViewPager slider = activity.findViewById(R.id.slidePager);
            return slider.getAdapter() != null && slider.getAdapter().getCount() > 0;
        });
    }

    /** The screen in frame_content once the pending transactions have run. */
    public static Fragment shown(MainActivity activity) {
        // Idling the main looper runs pending fragment transactions; without it, findFragmentById
        // could still return the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
