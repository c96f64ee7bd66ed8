/*
 * Reuses ClipListAdapter's clip and footer rows, and after each clip row is created narrows its
 * width to a fixed share of the screen.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.Utils.ScreenUtils;

/**
 * Horizontal clip row of the home screen (FilmFragment): ClipListAdapter's rows, footer and tap,
 * each row sized to 32% of the screen width like the other home rows.
 */
public class ClipAdapter extends ClipListAdapter {

    private Activity activity;

    public ClipAdapter(Activity activity, ImageLoader imageLoader){
        super(activity, imageLoader);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Type 1, the progress footer, keeps the width from item_progress.
        if (viewType == 0) {
            // Item width is 32% of the screen width, as in FilmAdapter.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // For a screen 1080 pixels wide, 1080 × 0.32 = 345.6, which the cast truncates to 345.
            layoutParams.width = (int) (screenWidth * 0.32);
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
        return viewHolder;
    }
}
