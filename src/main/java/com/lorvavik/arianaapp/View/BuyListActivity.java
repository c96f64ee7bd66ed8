/*
 * Shows a user's purchase list: onCreate reads the "userId" extra, wires a RecyclerView to a
 * BuyAdapter and then fetches the list once from the API client, handing a successful response
 * body to the adapter. The back button just runs the normal back action.
 */
package com.lorvavik.arianaapp.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Eshterak;
import com.lorvavik.arianaapp.R;

import app.adapter.ApiClientProvider;
import app.adapter.BuyAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class BuyListActivity extends AppCompatActivity {
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    BuyAdapter adapter;
    String userId;
    ImageButton backButton;

    /**
     * Asynchronous request keyed by userId; the result arrives later on the callback, so adapter
     * must already exist, which onCreate ensures by creating it before calling this.
     */
    private void loadBuyList() {
        ApiClientProvider.getApiClient().getBuyx(userId).enqueue(new Callback<List<Eshterak>>() {
            @Override
            public void onResponse(Call<List<Eshterak>> call, Response<List<Eshterak>> response) {
                // A non-success response is dropped without any message, leaving the list as it
                // was.
                if (response.isSuccessful()) {
                    final List<Eshterak> items = response.body();
                    adapter.addItems(items);
                }
            }

            @Override
            public void onFailure(Call<List<Eshterak>> call, Throwable t) {
                if (t instanceof IOException) {
                }
                t.printStackTrace();
            }

        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_list);

        userId = getIntent().getStringExtra("userId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerBuy);
        // The third argument reverses the layout, so the adapter's first item sits at the bottom
        // and the list fills upward.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new BuyAdapter(this);
        recyclerView.setAdapter(adapter);

        ApiClientProvider.getApiClient();
        loadBuyList();

        backButton = (ImageButton) findViewById(R.id.btnBackBuy);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyListActivity.this.onBackPressed();
            }
        });
    }
}
