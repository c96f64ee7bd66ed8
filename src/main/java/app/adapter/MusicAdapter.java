/*
 * Appends song results page by page and draws them from music_list_item. The exception is an empty
 * ResultsMusic added at the end while loading, which shows item_progress. listType only changes
 * which name a row shows; the artist, poster and tap target are the same either way. A tap hands
 * the whole record to PlayerMusicActivity as intent extras.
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
import com.lorvavik.arianaapp.View.PlayerMusicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical song list with a trailing progress row while the next page loads; with listType "Album"
 * (as MusicResultsAdapter) its rows show album names. A tap on a row opens PlayerMusicActivity with
 * the same extras as MusicResultsAdapter.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ResultsMusic> musics;
    private Activity activity;
    private boolean isLoading = false;
    ImageLoader imageLoader;
    /**
     * Set only by the four-argument constructor. When it is left null, rows show song names.
     */
    private String listType;

    public MusicAdapter(Activity activity, boolean isLayoutDone, ImageLoader imageLoader){
        this.activity = activity;
        this.musics = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    /**
     * The three-argument constructor runs first, so the list and loader are set before listType.
     */
    public MusicAdapter(Activity activity, boolean isLayoutDone, ImageLoader imageLoader, String listType){
        this(activity, isLayoutDone, imageLoader);
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    private void addItem(ResultsMusic res){
        musics.add(res);
        notifyItemInserted(musics.size() - 1);
    }

    public void addItems(List<ResultsMusic> newMusics){
        for (ResultsMusic res: newMusics) {
            addItem(res);
        }
    }

    /**
     * With 20 songs plus the placeholder, position 20 is type 1 only while isLoading is set.
     */
    @Override
    public int getItemViewType(int position){
        // View type 1 is the progress footer and 0 is a music row.
        return (position == musics.size() - 1 && isLoading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_progress, parent, false));
        }
        return new MusicViewHolder(inflater.inflate(R.layout.music_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the type check. For the footer it is the empty placeholder and is not
        // used.
        final ResultsMusic res = musics.get(position);

        if (getItemViewType(position) == 0){
            final MusicViewHolder resultHolder = (MusicViewHolder) holder;

            // Comparing from the literal keeps a null listType from throwing.
            resultHolder.nameText.setText("Album".equals(listType) ? res.getAlbumName() : res.getMusicName());
            resultHolder.artistText.setText(res.getKhanandeh());

            // Every ".." is removed, so "../music/a.jpg" becomes "/music/a.jpg" after the host.
            final String mediaLink = "http://media.example" + res.getImgMusic().replace("..","");

            imageLoader.loadImage(mediaLink, resultHolder.poster, 30, resultHolder.progress);

            // The whole row takes the tap, unlike the clip grid, where only the poster does.
            resultHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(activity, PlayerMusicActivity.class);
                    // toString on the id throws if getIdMusic returns null.
                    i.putExtra("idMusic",res.getIdMusic().toString());
                    i.putExtra("albumName", res.getAlbumName());
                    i.putExtra("musicName", res.getMusicName());
                    i.putExtra("khanandeh", res.getKhanandeh());
                    i.putExtra("tarikhEnteshar",res.getTarikhEnteshar());
                    // The image path is passed as stored, with its ".." segments still in place.
                    i.putExtra("imgMusic",res.getImgMusic());
                    i.putExtra("linkMusic",res.getLinkMusic());
                    activity.startActivity(i);
                }
            });
        }
    }

    /**
     * An empty ResultsMusic is added as the placeholder that is drawn as the progress row.
     */
    public void showLoadingMore(){
        isLoading = true;
        // The placeholder is an ordinary item, so it counts in getItemCount until it is removed.
        addItem(new ResultsMusic());
    }

    /**
     * Removes the placeholder added by showLoadingMore.
     */
    public void hideLoadingMore(){
        // There is no check here: the last item is removed whatever it is, and on an empty list
        // remove(-1) throws. Call it once for each showLoadingMore.
        isLoading = false;
        int position = musics.size() - 1;
        musics.remove(position);
        notifyItemRemoved(position);
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder{
        public LoadingViewHolder(View itemView){
            super(itemView);
        }
    }

    protected class MusicViewHolder extends RecyclerView.ViewHolder{
        private ImageView poster;
        private ProgressBar progress;
        private TextView nameText;
        private TextView artistText;

        /**
         * The poster, its progress bar, and the name and artist views are found once per inflated
         * row.
         */
        public MusicViewHolder(View itemView){
            super(itemView);
            poster = itemView.findViewById(R.id.imgMusicList);
            progress = itemView.findViewById(R.id.progressMusicList);
            nameText = itemView.findViewById(R.id.txtMusicNameList);
            artistText = itemView.findViewById(R.id.txtArtistNameList);
        }
    }
}
