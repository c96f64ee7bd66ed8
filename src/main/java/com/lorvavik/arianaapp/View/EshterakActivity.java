/*
 * Builds an Eshterak from the phone, price, gift card and description fields plus the user id from
 * the launching intent, and sends it with savePayment. The save button first checks that phone and
 * price are filled; gift card and description may be empty. The button is disabled while the
 * request runs and enabled again on a non-200 reply or a network failure. A 200 hides the button
 * and shows the message.
 */
package com.lorvavik.arianaapp.View;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.arianaapp.Model.Eshterak;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.FormUtils;

import app.adapter.ApiClientProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscription order form. The order is only recorded: there is no payment here, so it stays
 * unpaid until the server marks it paid.
 */
public class EshterakActivity extends AppCompatActivity {
    EditText telInput;
    EditText priceInput;
    EditText giftCardInput;
    EditText sharhInput;
    Button saveButton;
    TextView msgText;
    /**
     * Null when the launching intent has no "userId" extra; it is sent in the order as it is.
     */
    String userId;

    private void saveOrder() {
        // Each value is trimmed, matching the trimmed check in FormUtils, so a field of only
        // spaces never gets this far.
        Eshterak eshterak = new Eshterak(telInput.getText().toString().trim(), userId,
                priceInput.getText().toString().trim(), giftCardInput.getText().toString().trim(),
                sharhInput.getText().toString().trim());
        // Disabled before the request is queued, so a second tap cannot send the same order while
        // the first is pending.
        saveButton.setEnabled(false);
        ApiClientProvider.getApiClient().savePayment(eshterak).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only exactly 200 counts as saved; any other code, including other 2xx codes,
                // re-enables the button and shows the error toast.
                if (response.code() == 200) {
                    msgText.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                } else {
                    saveButton.setEnabled(true);
                    Toast.makeText(EshterakActivity.this, getString(R.string.account_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                saveButton.setEnabled(true);
                Toast.makeText(EshterakActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so ViewPump's installed interceptors see this activity's view
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eshterak);
        // ProfileFragment puts the shown user id as a CharSequence.
        CharSequence id = getIntent().getCharSequenceExtra("userId");
        // Converts once to a String here; a missing extra leaves userId null rather than throwing.
        userId = id == null ? null : id.toString();
        telInput = findViewById(R.id.input_tel);
        priceInput = findViewById(R.id.input_price);
        giftCardInput = findViewById(R.id.input_giftCard);
        sharhInput = findViewById(R.id.input_sharh);
        msgText = findViewById(R.id.msgEshterak);
        saveButton = findViewById(R.id.btnSabtEshterak);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormUtils.filled(telInput, priceInput)) {
                    saveOrder();
                }
            }
        });
    }
}
