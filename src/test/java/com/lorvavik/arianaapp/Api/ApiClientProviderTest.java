/*
 * Checks that requests from ApiClientProvider's client carry an Authorization header built from
 * the token type and access token saved in the app's shared preferences, and carry none once both
 * are blank.
 */
package com.lorvavik.arianaapp.Api;

import android.content.Context;

import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.Model.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.adapter.ApiClientProvider;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiClientProviderTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    private static void saveToken(String type, String token) {
        // Writes the same preferences file and keys the login stores. commit() writes
        // synchronously, so the very next call already sees them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE)
                .edit().putString("tokentype", type).putString("accesstoken", token).commit();
    }

    @Test
    public void callsCarryTheSavedTokenAndNoneAfterLogout() throws Exception {
        saveToken("bearer", "t1");
        Response<List<News>> news = ApiClientProvider.getApiClient().getNewsx().execute();
        assertFalse(news.body().isEmpty());
        // The header is the type, a space, then the token, so "bearer" and "t1" give "bearer t1".
        assertEquals("bearer t1", StandIn.SERVER.lastAuthorization());

        saveToken("", "");
        ApiClientProvider.getApiClient().getNewsx().execute();
        assertNull(StandIn.SERVER.lastAuthorization());
    }
}
