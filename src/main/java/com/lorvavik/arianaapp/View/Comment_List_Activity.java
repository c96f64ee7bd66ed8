/*
 * Pages through a post's comments: onCreate reads the post id, type and name from the intent, sets
 * up the list and loads page 0, and an endless-scroll listener then asks for later pages of 20.
 * The fields page, loading and endReached are shared by the scroll listener and both response
 * callbacks: loadMore sets loading and advances page before the request, the callback clears
 * loading, and a failure steps page back. Paging stops once pageLimit is reached or a page comes
 * back short.
 */
package com.lorvavik.arianaapp.View;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;

import app.adapter.ApiClientProvider;
import app.adapter.CommentAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class Comment_List_Activity extends AppCompatActivity {
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    CommentAdapter adapter;
    /**
     * Page number at which loadMoreComments sets endReached instead of showing the footer again.
     */
    private int pageLimit = 100;
    private String postId;
    private String postType;
    private boolean loading = false;
    private boolean endReached = false;
    private int page = 0;

    /**
     * Loads the first page, while page is still 0. Because 0 <= pageLimit, the loading footer is
     * always shown after a successful reply, even if fewer than 20 comments came back.
     */
    private void loadComments() {
        ApiClientProvider.getApiClient().getCommentx(postId, postType, page, 20).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    final List<Comment> items = response.body();
                    adapter.addItems(items);
                    if (page <= pageLimit) {
                        adapter.showLoadingMore();
                    } else {
                        endReached = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                t.printStackTrace();
            }

        });

    }

    /**
     * Fetches the page that loadMore just moved to. The footer is hidden first and shown again
     * only if more pages may follow.
     */
    private void loadMoreComments() {
        ApiClientProvider.getApiClient().getCommentx(postId, postType, page, 20).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    adapter.hideLoadingMore();
                    loading = false;
                    final List<Comment> items = response.body();
                    adapter.addItems(items);
                    // For example, when page reaches 100 the footer stays hidden and endReached is
                    // set; any other page shows it again unless the size check below overrides
                    // that.
                    if (page == pageLimit) {
                        endReached = true;
                    } else {
                        adapter.showLoadingMore();
                    }
                    // A page shorter than the requested 20 means the server has no more, so 7
                    // items ends paging even far below pageLimit.
                    if (items.size() < 20) {
                        adapter.hideLoadingMore();
                        endReached = true;
                    }
                } else {
                    // The page is asked for again at the next scroll to the end.
                    loading = false;
                    page--;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                t.printStackTrace();
                // Clearing loading and undoing the increment lets the same page be requested by
                // the next load.
                loading = false;
                page--;
            }

        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment__list);
        postId = getIntent().getStringExtra("post_id");
        postType = getIntent().getStringExtra("type_post");
        String postName = getIntent().getStringExtra("name_post");
        TextView name = (TextView) findViewById(R.id.nameFilmComment);
        name.setText(postName);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackNazar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment_List_Activity.this.onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerAllNazar);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The adapter gets the image loader held by App.
        adapter = new CommentAdapter(this, App.getApp(this).getImageLoader());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return endReached;
            }

            @Override
            public boolean isLastPage() {
                return loading;
            }

            @Override
            protected void loadMore() {
                // loading and page change at once, but the request only starts after a 1000 ms
                // delay posted through a Handler; the response callbacks later reset loading.
                loading = true;
                page++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreComments();
                    }
                }, 1000);
            }
        });

        ApiClientProvider.getApiClient();
        loadComments();


    }
}
