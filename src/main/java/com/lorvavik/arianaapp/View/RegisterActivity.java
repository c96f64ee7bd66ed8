/*
 * Collects name, e-mail, password and an optional fourth code, adds the device's ANDROID_ID, and
 * posts them as a User once FormUtils.filled accepts the first three fields. The button is
 * disabled while the request runs, and both callbacks enable it again. A 200 opens ConfrimActivity
 * with the e-mail as "emailUser" and closes this screen. A 302 reports the e-mail as taken, and
 * any other status shows the general error.
 */
package com.lorvavik.arianaapp.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.arianaapp.Model.User;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.FormUtils;

import app.adapter.ApiClientProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registration form. The server mails a confirmation code, which ConfrimActivity then asks for.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText nameInput;
    EditText emailInput;
    EditText passwordInput;
    EditText codeMarefInput;
    Button registerButton;

    private void sendRegistration() {
        // Kept final because the success callback passes this value on to ConfrimActivity.
        final String email = emailInput.getText().toString().trim();
        // The device id is the device's ANDROID_ID, not typed by the user.
        String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The password is sent untrimmed; the codeMarefInput text may be empty, since the click
        // check skips that field.
        User user = new User(nameInput.getText().toString().trim(), email,
                passwordInput.getText().toString(), codeMarefInput.getText().toString().trim(), imei);
        registerButton.setEnabled(false);
        ApiClientProvider.getApiClient().createUser(user).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                registerButton.setEnabled(true);
                // Only exactly 200 counts as sent; another success status such as 201 falls to the
                // general error.
                if (response.code() == 200) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.account_code_sent), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(RegisterActivity.this, ConfrimActivity.class);
                    intent.putExtra("emailUser", email);
                    startActivity(intent);
                    // finish drops the form from the back stack, and the transition call after it
                    // sets the push-left animation for the switch.
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (response.code() == 302) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.account_email_taken), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.account_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                registerButton.setEnabled(true);
                // Reached when no HTTP response arrives; the message is a literal, the same text
                // LoginActivity shows.
                Toast.makeText(RegisterActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        nameInput = findViewById(R.id.input_name);
        emailInput = findViewById(R.id.input_email);
        passwordInput = findViewById(R.id.input_password);
        codeMarefInput = findViewById(R.id.input_codeMaref);
        registerButton = findViewById(R.id.btn_signup);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormUtils.filled(nameInput, emailInput, passwordInput)) {
                    sendRegistration();
                }
            }
        });
    }
}
