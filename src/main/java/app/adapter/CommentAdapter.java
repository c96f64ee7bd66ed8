/*
 * Lists comments from comment_item and marks a page in progress with a null entry at the end,
 * which getItemViewType maps to item_progress. The loading flag keeps at most one such entry, and
 * hideLoadingMore must remove it before the next page is appended.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Comment;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows (author, text, date). While more are loading, a null item at the end is shown as
 * the progress row.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<Comment> comments;
    private ImageLoader imageLoader;
    private boolean loading = false;

    public CommentAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.comments = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // comments is set in the constructor, so the count is the list size, including any null
        // progress entry.
        return comments == null ? 0 : comments.size();
    }

    private void addItem(Comment comment) {
        comments.add(comment);
        notifyItemInserted(comments.size() - 1);
    }

    public void addItems(List<Comment> items) {
        for (Comment comment : items) {
            addItem(comment);
        }
    }

    /**
     * Same as addItems. Both append one item at a time, each with its own insert notice.
     */
    public void addAll(List<Comment> items) {
        addItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the progress row: with 10 comments and loading set, position 10 is null
        // and returns 1.
        return comments.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only type 1 gets the progress layout, and every other type is treated as a comment row.
        if (viewType == 1) {
            return new ProgressViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new CommentViewHolder(inflater.inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Null entries are skipped, so binding never dereferences the progress placeholder.
        if (getItemViewType(position) == 0) {
            Comment comment = comments.get(position);
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            holder.nameText.setText(comment.getNazarDahande());
            holder.matnText.setText(comment.getMatn());
            holder.dateText.setText(comment.getDatex());
        }
    }

    public void showLoadingMore() {
        // The guard makes repeated calls add only one null entry.
        if (!loading) {
            loading = true;
            addItem(null);
        }
    }

    /**
     * Removes only the progress row, so it is safe to call when none is shown.
     */
    public void hideLoadingMore() {
        if (loading) {
            loading = false;
            int position = comments.size() - 1;
            // The last position is the null entry only while nothing has been added since
            // showLoadingMore. Anything appended after it would be removed instead.
            comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    protected class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView matnText;
        private TextView dateText;

        /**
         * Looks up the author, text and date views once per inflated comment_item.
         */
        public CommentViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtNazarDahande);
            matnText = view.findViewById(R.id.txtMatnNazar);
            dateText = view.findViewById(R.id.txtDateNazar);
        }
    }

    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;

        /**
         * Keeps the loadmore_progress bar found in item_progress.
         */
        public ProgressViewHolder(View v) {
            super(v);
            mProgressBar = (ProgressBar) v.findViewById(R.id.loadmore_progress);
        }
    }
}
