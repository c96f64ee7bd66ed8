package com.lorvavik.arianaapp.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mixes response fields with an on-device cache. accessToken, refresh_token, tokenType and
 * userName are written through to SharedPreferences, and their getters fall back to the stored
 * copy when the field is null. An instance that Gson builds from a response has no preferences
 * (shPref is null), and these getters return its fields alone.
 */
public class TokenResponse
{

    /**
     * client_secret, error_description, expiresIn, State and typeAccount are kept only in the
     * object and are never written to preferences.
     */
    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("client_secret")
    private String client_secret;
    @Expose
    @SerializedName("error_description")
    private String error_description;
    @Expose
    @SerializedName("expires_in")
    private Integer expiresIn;
    @Expose
    @SerializedName("refresh_token")
    private String refresh_token;
    @Expose
    @SerializedName("State")
    private String State;
    @Expose
    @SerializedName("token_type")
    private String tokenType;
    @Expose
    @SerializedName("typeAccount")
    private String typeAccount;
    @Expose
    @SerializedName("userName")
    private String userName;

    private SharedPreferences shPref;
    Context context;

    /**
     * Needs a non-null Context, since it opens the private preferences file at once. Every
     * instance built in code shares that one file, so a set on one instance is visible to the
     * getters of another whose field is null.
     */
    public TokenResponse(Context context){
        this.context = context;
        shPref = context.getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
    }

    /**
     *
     * @return
     * The accessToken
     */
    public String getAccessToken() {
        // The field takes priority over the stored value. The stored copy is used only when the
        // field is null, and that copy may itself be null if it was never set.
        if (accessToken != null || shPref == null){
            return accessToken;
        }
        else {
            String access_token = shPref.getString("accesstoken", null);
            return access_token;
        }
    }

    /**
     *
     * @param accessToken
     * The access_token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // apply() writes asynchronously and does not report failure. Passing null removes the key,
        // so a later fallback read also returns null.
        shPref.edit().putString("accesstoken",accessToken ).apply();

    }

    /**
     *
     * @return
     * The client_secret
     */
    public String getClient_secret() {
        return client_secret;
    }

    /**
     *
     * @param client_secret
     * The client_secret
     */
    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    /**
     *
     * @return
     * The error_description
     */
    public String getError_description() {
        return error_description;
    }

    /**
     *
     * @param error_description
     * The error_description
     */
    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    /**
     *
     * @return
     * The expiresIn
     */
    public Integer getExpiresIn() {
        return expiresIn;
    }

    /**
     *
     * @param expiresIn
     * The expires_in
     */
    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     *
     * @return
     * The refresh_token
     */
    public String getRefresh_token() {
        if(refresh_token != null || shPref == null){
            return refresh_token;
        }
        else {
            return shPref.getString("refreshtoken",null);
        }

    }

    /**
     *
     * @param refresh_token
     * The refresh_token
     */
    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        shPref.edit().putString("refreshtoken",refresh_token ).apply();
    }

    /**
     *
     * @return
     * The State
     */
    public String getState() {
        return State;
    }

    /**
     *
     * @param State
     * The State
     */
    public void setState(String State) {
        this.State = State;
    }

    /**
     *
     * @return
     * The tokenType
     */
    public String getTokenType() {
        if (tokenType != null || shPref == null){
            return tokenType;
        }
        else {

            return shPref.getString("tokentype",null);
        }
    }

    /**
     *
     * @param tokenType
     * The token_type
     */
    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
        shPref.edit().putString("tokentype",tokenType ).apply();

    }

    /**
     *
     * @return
     * The typeAccount
     */
    public String getTypeAccount() {
        return typeAccount;
    }

    /**
     *
     * @param typeAccount
     * The typeAccount
     */
    public void setTypeAccount(String typeAccount) {
        this.typeAccount = typeAccount;
    }

    /**
     *
     * @return
     * The userName
     */
    public String getUserName() {
        if(userName != null || shPref == null){
            return userName;
        }else {

            return shPref.getString("userName",null);
        }

    }

    /**
     *
     * @param userName
     * The userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
        shPref.edit().putString("userName",userName ).apply();

    }

}
