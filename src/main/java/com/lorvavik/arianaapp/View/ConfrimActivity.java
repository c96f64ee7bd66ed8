/*
 * Verifies a sign-up email with a code the user types: the email comes from the "emailUser" extra,
 * a two-minute countdown starts at once, and the resend link becomes visible when it runs out.
 * Confirm runs a local length check, disables the button, shows a progress dialog for 2000 ms and
 * then posts the email and code to the server, opening LoginActivity and closing itself on a 200
 * reply. Resending asks the server for a new code and, on a 200 reply, restarts the countdown;
 * remainingMillis is shared by the timer, its text and the resend path.
 */
package com.lorvavik.arianaapp.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.arianaapp.Model.User;
import com.lorvavik.arianaapp.R;

import app.adapter.ApiClientProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

public class ConfrimActivity extends AppCompatActivity {
    EditText codeInput;
    Button confirmButton;
    TextView emailText;
    TextView resendLink;
    TextView timerText;
    private boolean canResend;
    private long remainingMillis = 120000; // 2 دقیقه به صورت میلی ثانیه
    /**
     * Held so onDestroy can cancel it; replaced each time startCountdown runs.
     */
    private CountDownTimer countdown;

    private void sendVerification() {
        // The code is sent together with the email shown on screen, inside a User object.
        User reg = new User(emailText.getText().toString(), codeInput.getText().toString());
        ApiClientProvider.getApiClient().verifys(reg).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only 200 and 404 get a reply; any other status leaves the screen as is with no
                // message, and the confirm button was already re-enabled by onVerified.
                if (response.code() == 200) {
                    Toast.makeText(ConfrimActivity.this, "تائید ایمیل با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ConfrimActivity.this, LoginActivity.class);
                    startActivity(intent);

                    // finish removes this screen from the back stack, so going back from login
                    // does not return here; the transition is applied after it.
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (response.code() == 404) {
                    String error = String.format("کد تائید نامعتبر می باشد!");
                    Toast.makeText(ConfrimActivity.this, error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ConfrimActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Called from the confirm button. A failed length check shows an error and re-enables the
     * button; otherwise the button stays disabled through the 2000 ms delay until onVerified turns
     * it back on.
     */
    private void onConfirmClicked() {
        Log.d("ConfrimActivity", "Confrim");
        if (!validateCode()) {
            showError();
            return;
        }
        confirmButton.setEnabled(false);

        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("درحال بررسی کد...");
        progressDialog.show();

        String code = codeInput.getText().toString();

        String email = emailText.getText().toString();

        // The delayed Runnable sends the request and dismisses the dialog; the dialog does not
        // wait for the server reply, which comes later through sendVerification's callback.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        onVerified();
                        progressDialog.dismiss();
                    }
                }, 2000);
    }

    /**
     * Asks the server to resend the code for the email on screen. The link was already hidden by
     * its click handler; on a 200 reply the timer text is shown and the countdown restarted.
     */
    private void resendCode() {
        ApiClientProvider.getApiClient().resend(emailText.getText().toString()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    Toast.makeText(ConfrimActivity.this, "کد تائید به ایمیل شما ارسال شد", Toast.LENGTH_LONG).show();
                    timerText.setVisibility(View.VISIBLE);

                    // تنظیم تایمر
                     remainingMillis = 120000; // 2 دقیقه به صورت میلی ثانیه
                    // remainingMillis must be reset before startCountdown, since the new timer
                    // starts from whatever value the field holds, which after a finished run is
                    // the last tick's small value.
                    startCountdown();
                } else if (response.code() == 404) {
                    String error = String.format("خطایی در ارسال رخ داد.مجدد تلاش کنید");
                    Toast.makeText(ConfrimActivity.this, error, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ConfrimActivity.this, "خطایی در ارتباط با سرور رخ داده است" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

        });

    }

    private void startCountdown() {
        // Ticks every 1000 ms from remainingMillis; each tick stores the time left, so the field
        // always tracks the running countdown. onDestroy cancels it.
        countdown = new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // بروزرسانی زمان باقیمانده
                remainingMillis = millisUntilFinished;
                updateTimerText();
            }

            public void onFinish() {
                // زمان به پایان رسید
                canResend = false;
                resendLink.setVisibility(View.VISIBLE);
               timerText.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Splits the remaining time into whole minutes and seconds, dropping the fraction: 75500 ms
     * gives 75 s, shown as 01:15.
     */
    private void updateTimerText() {
        int minutes = (int) (remainingMillis / 1000) / 60;
        int seconds = (int) (remainingMillis / 1000) % 60;
        String timeLeft = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timerText.setText(timeLeft);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes this screen's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void showError() {
        Toast.makeText(getBaseContext(), "خطای تائید", Toast.LENGTH_LONG).show();
        confirmButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confrim);
        emailText = (TextView) findViewById(R.id.txtEmailUser);
        confirmButton = (Button) findViewById(R.id.btn_confrim);
        codeInput = (EditText) findViewById(R.id.input_ConfrimCode);
        resendLink = (TextView) findViewById(R.id.link_sendCode);
        timerText = (TextView) findViewById(R.id.txtTimer);
        String email = getIntent().getStringExtra("emailUser");
        emailText.setText(email);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        resendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendLink.setVisibility(View.GONE);
                resendCode();
            }
        });

        startCountdown();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdown.cancel();
    }

    /**
     * Re-enables the confirm button and sets RESULT_OK before the server has answered, then sends
     * the code.
     */
    public void onVerified() {
        confirmButton.setEnabled(true);

        setResult(RESULT_OK, null);
        ApiClientProvider.getApiClient();
        sendVerification();
    }

    public boolean validateCode() {
        boolean valid = true;

        String code = codeInput.getText().toString();


        // A code shorter than five characters fails, so 1234 fails and 12345 passes; the content
        // itself is not checked. Clearing the error on success removes a message left by an
        // earlier attempt.
        if (code.isEmpty() || code.length() < 5) {
            codeInput.setError("کد تائید را وارد نمایید.");
            valid = false;
        } else {
            codeInput.setError(null);
        }


        return valid;
    }
}
