/*
 * Holds the clips in one list where, while a next page loads, a placeholder at the end is drawn
 * from item_progress instead of clip_item. Callers append pages with addItems and wrap each
 * request in showLoadingMore and hideLoadingMore. Clip rows load their poster through the shared
 * ImageLoader and start playback when tapped.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.ResultsClip;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.View.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Clip grid of ClipListItemFragment, with the same trailing progress-row scheme as the other list
 * adapters. A tap on a poster plays the clip in PlayerActivity.
 */
public class ClipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ResultsClip> clips;
    private Activity activity;
    /**
     * Set only between showLoadingMore and hideLoadingMore. While it is set, the last position is
     * the progress row.
     */
    private boolean isLoading = false;
    /**
     * Supplied by the caller and used for every poster request in onBindViewHolder.
     */
    ImageLoader imageLoader;

    public ClipListAdapter(Activity activity, ImageLoader imageLoader){
        this.activity = activity;
        this.clips = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    /**
     * Inflates clip_item without attaching it, because RecyclerView adds the row itself.
     */
    private RecyclerView.ViewHolder createClipViewHolder(ViewGroup parent, LayoutInflater inflater){
        View viewItem = inflater.inflate(R.layout.clip_item, parent, false);
        return new ClipViewHolder(viewItem);
    }

    @Override
    public int getItemCount() {
        return clips == null ? 0 : clips.size();
    }

    /**
     * Each item is announced on its own, so a page of 12 sends 12 single-insert notices.
     */
    private void addItem(ResultsClip clip){
        clips.add(clip);
        notifyItemInserted(clips.size() - 1);
    }

    /**
     * Adds in list order by calling addItem, so a null list throws and an empty one changes
     * nothing.
     */
    public void addItems(List<ResultsClip> newClips){
        for (ResultsClip clip: newClips) {
            addItem(clip);
        }
    }

    /**
     * Example: 12 clips plus the placeholder make 13 items. While isLoading is set, position 12 is
     * type 1; after hideLoadingMore, every position is 0.
     */
    @Override
    public int getItemViewType(int position){
        // View type 1 is the progress footer and 0 is a clip. Only the last position can be the
        // footer.
        return (position == clips.size() - 1 && isLoading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // getItemViewType produces only types 0 and 1, and any other value would leave this null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: {
                viewHolder = createClipViewHolder(parent, inflater);
                break;
            }
            case 1: {
                View viewItem = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingViewHolder(viewItem);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read before the type check, so for the footer this fetches the placeholder, which is
        // never drawn.
        final ResultsClip clip = clips.get(position);

        if (getItemViewType(position) == 0){
            final ClipViewHolder clipHolder = (ClipViewHolder) holder;

            clipHolder.captionText.setText(clip.getClipName());

            // The image path is relative. Every ".." is removed before it is appended to the media
            // host, so "../img/a.jpg" becomes "/img/a.jpg".
            imageLoader.loadImage("http://media.example" + clip.getImgClip().replace("..",""), clipHolder.poster, 30, clipHolder.progress);

            // The listener is set on the poster only, so taps elsewhere in the row do nothing.
            clipHolder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, PlayerActivity.class);
                    // PlayerActivity plays a "clip" sender from the relative link, adding the media
                    // host itself, and shows nameSender as the title.
                    i.putExtra("sender", "clip");
                    i.putExtra("lnkFilm", clips.get(position).getLinkClip());
                    i.putExtra("nameSender", clips.get(position).getClipName());
                    // Playback starts from the activity given to the constructor, not from the
                    // row's context.
                    activity.startActivity(i);
                }
            });
        }
    }

    public void showLoadingMore(){
        isLoading = true;
        // An empty ResultsClip serves as the placeholder and is drawn as the progress row while
        // isLoading is set.
        addItem(new ResultsClip());
    }

    /**
     * Removes the last item, which is expected to be the placeholder added by showLoadingMore.
     * Call it only after showLoadingMore.
     */
    public void hideLoadingMore(){
        isLoading = false;
        // On an empty list this is -1, and clips.get throws IndexOutOfBoundsException.
        int position = clips.size() - 1;
        ResultsClip clip = clips.get(position);

        if (clip != null){
            // The placeholder is removed by position, so nothing added after showLoadingMore may
            // come after it.
            clips.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Needs no binding, because the progress layout shows on its own.
     */
    protected class LoadingViewHolder extends RecyclerView.ViewHolder{
        public LoadingViewHolder(View itemView){
            super(itemView);
        }
    }

    protected class ClipViewHolder extends RecyclerView.ViewHolder{
        private ImageView poster;
        private ProgressBar progress;
        private TextView captionText;

        /**
         * The poster, its progress bar and the caption are looked up once per inflated clip_item.
         */
        public ClipViewHolder(View itemView){
            super(itemView);
            poster = itemView.findViewById(R.id.clip_poster);
            progress = itemView.findViewById(R.id.clip_progress);
            captionText = itemView.findViewById(R.id.txtCaptionClip);
        }
    }
}
