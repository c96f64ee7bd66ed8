/*
 * Lists music results as fixed-width cards, each with a poster, an artist and a caption, and opens
 * PlayerMusicActivity with the track's details on tap. Entries arrive through addMusic or
 * addMusics, which insert one at a time, or through setMusics, which replaces them all;
 * clearMusics empties the list one item at a time. showLoading sets isLoading and appends an empty
 * ResultsMusic, which the last position then reports as view type 1. hideLoading clears the flag
 * and removes whatever entry is last.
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

import com.lorvavik.arianaapp.Model.ResultsMusic;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.lorvavik.arianaapp.View.PlayerMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ResultsMusic> musics;
    private Activity activity;
    private boolean isLoading = false;
    ImageLoader imageLoader;
    /**
     * Compared with equals on every bind, so it must not be null.
     */
    private String listType;
    private boolean isLayoutDone;

    public MusicResultsAdapter(Activity activity, boolean isLayoutDone, ImageLoader imageLoader, String listType){
        this.activity = activity;
        this.musics = new ArrayList<>();
        this.imageLoader = imageLoader;
        this.listType = listType;
    }

    private RecyclerView.ViewHolder createMusicViewHolder(ViewGroup parent, LayoutInflater inflater){
        View viewItem = inflater.inflate(R.layout.music_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new MusicViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    public void addMusic(ResultsMusic res){
        musics.add(res);
        notifyItemInserted(musics.size() - 1);
    }

    public void addMusics(List<ResultsMusic> musics_t){
        for (ResultsMusic res: musics_t) {
            addMusic(res);
        }
    }

    @Override
    public int getItemViewType(int position){
        return (position == musics.size() - 1 && isLoading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: {
                viewHolder = createMusicViewHolder(parent, inflater);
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
        final ResultsMusic res = musics.get(position);

        if (getItemViewType(position) == 0){
            final MusicViewHolder resultHolder = (MusicViewHolder) holder;

            resultHolder.artistText.setText(res.getKhanandeh());

            // Any value other than exactly "Album", including another letter case, shows the track
            // name instead.
            if (listType.equals("Album"))
                resultHolder.captionText.setText(res.getAlbumName());
            else
                resultHolder.captionText.setText(res.getMusicName());

            // Puts a fixed host in front of the stored image path with every ".." removed; for
            // example, "../c/x.png" becomes "/c/x.png".
            final String mediaLink = "http://media.example" + res.getImgMusic().replace("..","");

            imageLoader.loadImage(mediaLink, resultHolder.poster, 30, resultHolder.progress);

            resultHolder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every extra is read at tap time through the captured position, so it
                    // describes whatever item is at that index then; the id is sent as a string.
                    Intent i = new Intent(activity, PlayerMusicActivity.class);
                    i.putExtra("idMusic",musics.get(position).getIdMusic().toString());
                    i.putExtra("albumName", musics.get(position).getAlbumName());
                    i.putExtra("musicName", musics.get(position).getMusicName());
                    i.putExtra("khanandeh", musics.get(position).getKhanandeh());
                    i.putExtra("tarikhEnteshar",musics.get(position).getTarikhEnteshar());
                    i.putExtra("imgMusic",musics.get(position).getImgMusic());
                    i.putExtra("linkMusic",musics.get(position).getLinkMusic());
                    activity.startActivity(i);
                }
            });
        }
    }

    public void removeMusic(ResultsMusic m){
        // indexOf matches with ResultsMusic.equals and finds the first match only; an item that is
        // not in the list is ignored without a notification.
        int index = musics.indexOf(m);
        if (index > -1){
            musics.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setMusics(List<ResultsMusic> musics){
        this.musics.clear();
        // Copies the given items into the adapter's own list, so later changes to the caller's
        // list are not seen.
        this.musics.addAll(musics);
        // A full refresh is used because any position may now hold a different item.
        notifyDataSetChanged();
    }

    public void showLoading(){
        isLoading = true;
        addMusic(new ResultsMusic());
    }

    public void clearMusics(){
        // Clearing the flag first stops a leftover placeholder from being reported as a progress
        // row while the list shrinks.
        isLoading = false;
        while (getItemCount() > 0){
            // Each pass takes the item at index 0, so 3 items give three single removals, each at
            // position 0.
            ResultsMusic m = getMusic(0);
            removeMusic(m);
        }
    }

    public ResultsMusic getMusic(int position){
        return musics.get(position);
    }

    public void hideLoading(){
        isLoading = false;
        // Expects at least one entry, because the last index is read before any check.
        int position = musics.size() - 1;
        ResultsMusic result = getMusic(position);

        // Only a null element stored in the list is kept; the empty placeholder from showLoading
        // is removed.
        if (result != null){
            musics.remove(position);
            notifyItemRemoved(position);
        }
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder{
        public LoadingViewHolder(View itemView){
            super(itemView);
        }
    }

    protected class MusicViewHolder extends RecyclerView.ViewHolder{
        private ImageView poster;
        private ProgressBar progress;
        private TextView captionText;
        private TextView artistText;

        public MusicViewHolder(View itemView){
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.music_poster);
            progress = (ProgressBar) itemView.findViewById(R.id.music_progress);
            captionText = (TextView) itemView.findViewById(R.id.txtCaptionMusic);
            artistText = (TextView) itemView.findViewById(R.id.txtArtistName);
            int screenWidth_t = ScreenUtils.getScreenWidth(activity);
            isLayoutDone = true;

            // Item width is 32% of the screen width
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The layout params exist because the item was inflated with the parent as root, which
            // sets them without attaching it. On a 1080 px screen the width is (int) 345.6 = 345
            // px, so three cards fit across.
            layoutParams.width = (int) (screenWidth_t * 0.32);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
