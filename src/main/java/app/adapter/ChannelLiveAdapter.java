/*
 * Shows live channels, one live_item row per ChannelLive, and opens PlayerLiveActivity for the
 * tapped channel. Callers append through addChannel or addChannels, and each append notifies only
 * the inserted position, so rows already on screen keep their state. getItemViewType chooses
 * between a channel row (0) and a progress row (1). onCreateViewHolder and onBindViewHolder switch
 * on that same value, so the three methods must stay in step. Posters load through a
 * GlideImageLoader built from the adapter's context.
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

import com.lorvavik.arianaapp.Model.ChannelLive;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.GlideImageLoader;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.View.PlayerLiveActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChannelLive> channels;
    private Context context;
    private boolean isLoading = false;
    /**
     * Built in the constructor from the same context and used on every bind to fetch the poster.
     */
    ImageLoader imageLoader;

    public ChannelLiveAdapter(Context context){
        this.context = context;
        this.channels = new ArrayList<>();
        this.imageLoader = new GlideImageLoader(context);
    }

    private RecyclerView.ViewHolder createChannelViewHolder(ViewGroup parent, LayoutInflater inflater){
        View viewItem = inflater.inflate(R.layout.live_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ChannelViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public void addChannel(ChannelLive channel){
        channels.add(channel);
        // The new item always sits at the last index; for example, adding to a list of 3 notifies
        // position 3.
        notifyItemInserted(channels.size() - 1);
    }

    public void addChannels(List<ChannelLive> channels){
        // Items are added one at a time, so each raises its own insert notification rather than
        // one range notification.
        for (ChannelLive channel: channels) {
            addChannel(channel);
        }
    }

    @Override
    public int getItemViewType(int position){
        // Only the final position can be a progress row, and only while isLoading is true; with 5
        // items and loading on, position 4 gives 1 and positions 0 to 3 give 0.
        return (position == channels.size() - 1 && isLoading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0: {
                viewHolder = createChannelViewHolder(parent, inflater);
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
        // The item is read before the type check, so position must be a valid index for every row,
        // progress rows included.
        final ChannelLive channel = channels.get(position);

        if (getItemViewType(position) == 0){
            final ChannelViewHolder channelHolder = (ChannelViewHolder) holder;

            channelHolder.nameText.setText(channel.getChannelName());

            // Hands the row's ProgressBar to the loader along with the poster view; the value 30
            // is passed to the loader unchanged.
            imageLoader.loadImage(channel.getImage(), channelHolder.poster, 30, channelHolder.progress);

            channelHolder.poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, PlayerLiveActivity.class);
                    // Reads the list again at click time through the captured position, so the
                    // extras come from whatever item sits at that index when tapped; the id is
                    // sent as a string.
                    i.putExtra("live_id", channels.get(position).getChannelId().toString());
                    i.putExtra("live_link",channels.get(position).getVfile());
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Wraps the item_progress view; it has no fields and nothing is bound to it.
     */
    protected class LoadingViewHolder extends RecyclerView.ViewHolder{
        public LoadingViewHolder(View itemView){
            super(itemView);
        }
    }

    protected class ChannelViewHolder extends RecyclerView.ViewHolder{
        private ImageView poster;
        private ProgressBar progress;
        private TextView nameText;
        public ChannelViewHolder(View itemView){
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.imgSabake);
            progress = (ProgressBar) itemView.findViewById(R.id.tv_progress);
            nameText = (TextView) itemView.findViewById(R.id.txtNameLive);

        }
    }
}
