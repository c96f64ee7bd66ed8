/*
 * Signs a user in, asks for a password reset by e-mail, or opens registration. The login button
 * calls sendLogin only once FormUtils.filled accepts both fields; sendLogin disables the button
 * and queues the token request, and each callback, success or failure, enables the button again.
 * On success the shared TokenResponse is updated in place and the "loggedin" flag is set, and then
 * finish returns to the screen that started this one. The forgot-password link needs only the
 * e-mail field and sends that alone.
 */
package com.lorvavik.arianaapp.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.FormUtils;

import app.adapter.ApiClientProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with the password grant and keeps the session where every screen reads it: the token
 * and e-mail through App's TokenResponse, and "loggedin" in the app's preferences.
 */
public class LoginActivity extends AppCompatActivity {
    EditText emailInput;
    EditText passwordInput;
    Button loginButton;
    TextView forgetLink;
    TextView registerLink;

    private void sendLogin() {
        // Trimmed and kept final because the success callback stores this exact value as the user
        // name; the password is sent untrimmed, so leading or trailing spaces count.
        final String email = emailInput.getText().toString().trim();
        // Stops a second tap from queuing a parallel request while one is in flight; both
        // onResponse and onFailure re-enable the button.
        loginButton.setEnabled(false);
        ApiClientProvider.getApiClient().getNewAccessToken(email, passwordInput.getText().toString(), "password")
                .enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                loginButton.setEnabled(true);
                if (response.isSuccessful()) {
                    // The body is built by Gson without preferences: its getters give what the
                    // server sent (null for a field it left out), and nothing is set on it.
                    TokenResponse body = response.body();
                    // The App-held instance is changed in place instead of being replaced, so any
                    // code holding that same object sees the new token.
                    TokenResponse tokenResponse = App.getApp(LoginActivity.this).getTokenResponse();
                    tokenResponse.setAccessToken(body.getAccessToken());
                    tokenResponse.setTokenType(body.getTokenType());
                    tokenResponse.setRefresh_token(body.getRefresh_token());
                    // The user name comes from the typed e-mail, not from the response body.
                    tokenResponse.setUserName(email);
                    // apply writes in the background; the flag is stored under the key "loggedin"
                    // in the preferences file named after the package.
                    getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE).edit()
                            .putBoolean("loggedin", true).apply();
                    Toast.makeText(LoginActivity.this, getString(R.string.account_login_done), Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.code() == 400 || response.code() == 404) {
                    Toast.makeText(LoginActivity.this, getString(R.string.account_login_wrong), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.account_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                loginButton.setEnabled(true);
                // Reached when no HTTP response is received, for example on a network error; the
                // message is a literal here, not a string resource.
                Toast.makeText(LoginActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only 200 and 404 give feedback; any other status, such as 500, shows nothing.
     */
    private void sendForgetPass() {
        ApiClientProvider.getApiClient().forgetPass(emailInput.getText().toString().trim()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    Toast.makeText(LoginActivity.this, getString(R.string.account_forget_sent), Toast.LENGTH_LONG).show();
                } else if (response.code() == 404) {
                    Toast.makeText(LoginActivity.this, getString(R.string.account_forget_unknown), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        emailInput = findViewById(R.id.input_email);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        forgetLink = findViewById(R.id.link_forgetPass);
        registerLink = findViewById(R.id.link_register);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendLogin runs only when FormUtils.filled accepts both fields.
                if (FormUtils.filled(emailInput, passwordInput)) {
                    sendLogin();
                }
            }
        });
        forgetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormUtils.filled(emailInput)) {
                    sendForgetPass();
                }
            }
        });
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }
}
