/*
 * Lists live results (ResultsLive) with a poster and a name, and opens PlayerLiveActivity on tap.
 * Results are appended through addResult or addResults, each raising its own insert notification.
 * showLoading sets isLoading and appends an empty ResultsLive, and while the flag is on the last
 * position reports view type 1 and is drawn from item_progress. hideLoading clears the flag and
 * removes whatever entry is last, so it expects the placeholder from showLoading to still be at
 * the end.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.ResultsLive;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.View.PlayerLiveActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private List<ResultsLive> results;
    private Context context;
    private boolean isLoading = false;
    /**
     * Supplied by the caller and used on every bind to fetch the poster.
     */
    ImageLoader imageLoader;

    public LiveResultsAdapter(Context context, ImageLoader imageLoader){
        this.context = context;
        this.results = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    private RecyclerView.ViewHolder createLiveViewHolder(ViewGroup parent, LayoutInflater inflater){
        View viewItem = inflater.inflate(R.layout.live_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new LiveViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    public void addResult(ResultsLive res){
        results.add(res);
        notifyItemInserted(results.size() - 1);
    }

    public void addResults(List<ResultsLive> results_t){
        for (ResultsLive res: results_t) {
            addResult(res);
        }
    }

    @Override
    public int getItemViewType(int position){
        // Only the last position can be a progress row, and only while isLoading is true; with 4
        // entries and loading on, position 3 gives 1.
        return (position == results.size() - 1 && isLoading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: {
                viewHolder = createLiveViewHolder(parent, inflater);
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
        // Read even for a progress row, where it is the empty placeholder and goes unused.
        final ResultsLive res = results.get(position);

        if (getItemViewType(position) == 0){
            final LiveViewHolder resultHolder = (LiveViewHolder) holder;

            resultHolder.nameText.setText(res.getNameLive());

            // Builds the image address by putting a fixed host in front of the stored path with
            // every ".." removed; for example, "../img/a.jpg" becomes "/img/a.jpg" after the host.
            final String mediaLink = "http://media.example" + res.getPicLive().replace("..","");

            imageLoader.loadImage(mediaLink, resultHolder.poster, 30, resultHolder.progress);

            resultHolder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, PlayerLiveActivity.class);
                    // Read at click time through the captured position; the id is sent as a
                    // string.
                    i.putExtra("live_id", results.get(position).getIdLive().toString());
                    i.putExtra("live_link",results.get(position).getLinkLive());
                    context.startActivity(i);
                }
            });
        }
    }

    public void showLoading(){
        isLoading = true;
        // The placeholder goes to the end, and since isLoading is already true, getItemViewType
        // reports it as a progress row.
        addResult(new ResultsLive());
    }

    public void hideLoading(){
        isLoading = false;
        // Expects at least one entry, because the last index is read before any check; with 4
        // entries, position 3 is removed.
        int position = results.size() - 1;
        ResultsLive result = getResult(position);

        // Only a null element stored in the list is kept; the empty placeholder object is not
        // null, so it is removed.
        if (result != null){
            results.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsLive getResult(int position){
        return results.get(position);
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder{
        public LoadingViewHolder(View itemView){
            super(itemView);
        }
    }

    protected class LiveViewHolder extends RecyclerView.ViewHolder{
        private ImageView poster;
        private ProgressBar progress;
        private TextView nameText;
        public LiveViewHolder(View itemView){
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.imgSabake);
            progress = (ProgressBar) itemView.findViewById(R.id.tv_progress);
            nameText = (TextView) itemView.findViewById(R.id.txtNameLive);

        }
    }
}
