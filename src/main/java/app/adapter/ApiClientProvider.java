/*
 * Keeps one APIClient in static fields and builds a new one through ApiClientFactory only when the
 * authorization string made from the saved token differs from the one it was built with.
 */
package app.adapter;

import android.text.TextUtils;

import com.lorvavik.arianaapp.Api.APIClient;
import com.lorvavik.arianaapp.Api.ApiClientFactory;
import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.Utils.App;

/**
 * The app's one APIClient, built through ApiClientFactory with the saved token ("tokentype
 * accesstoken") and built again only when that token changes, as after a login or logout.
 */
public class ApiClientProvider {

    private static APIClient apiClient;
    private static String token;

    public static synchronized APIClient getApiClient() {
        TokenResponse tokenResponse = new TokenResponse(App.getAppContext());
        String accessToken = tokenResponse.getAccessToken();
        // An empty or null access token gives null, so a logged-out state never becomes a token
        // type followed by a bare space.
        String current = TextUtils.isEmpty(accessToken) ? null : tokenResponse.getTokenType() + " " + accessToken;
        if (apiClient == null || !TextUtils.equals(current, token)) {
            token = current;
            apiClient = ApiClientFactory.createService(APIClient.class, current);
        }
        return apiClient;
    }

    /**
     * Returns the same cached client as getApiClient.
     */
    public static APIClient getApiService() {
        return getApiClient();
    }
}
