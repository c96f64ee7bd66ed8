/*
 * Scroll listener that asks its subclass to load the next page once the last item comes into view,
 * unless the subclass reports that it is loading or on the last page. The check runs on every
 * scroll callback, so isLoading must turn true once loading starts to avoid repeated calls.
 */
package com.lorvavik.arianaapp.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        layoutManager = linearLayoutManager;
    }

	protected abstract void loadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);

		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

		if (!isLastPage() && !isLoading()) {
            // Example: with 20 items, first visible 16 and 4 visible, 20 >= 20, so loadMore runs.
            // The >= 0 test rejects -1, which is returned when nothing is laid out.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
					&& firstVisibleItemPosition >= 0) {
				loadMore();
			}
		}

	}

}
