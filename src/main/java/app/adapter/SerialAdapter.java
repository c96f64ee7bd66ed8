/*
 * Shows ResultsSerial items as poster tiles about a third of the screen wide, and a tap on a
 * poster opens SerialDetailActivity with that serial's fields. Callers page results in with
 * addSerials. A loading footer is an empty ResultsSerial appended to the same list while
 * showLoading is true: getItemViewType then reports type 1 for the last position, so a progress
 * row is created there instead of a tile. removeLoadingItem drops that entry and clears the flag,
 * and the short aliases near the end only forward to these methods.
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

import com.lorvavik.arianaapp.Model.ResultsSerial;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.lorvavik.arianaapp.View.SerialDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists serials, with an optional loading item at the end.
 */

public class SerialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private boolean posterSized;
    private boolean showLoading = false;
    private Activity activity;
    private List<ResultsSerial> serials;
    ImageLoader imageLoader;

    public SerialAdapter(Activity activity, boolean posterSised, ImageLoader loader) {
        this.activity = activity;
        this.serials = new ArrayList<>();
        imageLoader=loader;
    }

    private RecyclerView.ViewHolder createFilmViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.film_item, parent, false);
        return new SerialViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return serials == null ? 0 : serials.size();
    }

    public void addSerial(ResultsSerial resultsSerial) {
        serials.add(resultsSerial);
        // Notifies only the new last index, so existing rows are not rebound.
        notifyItemInserted(serials.size() - 1);
    }

    public void addSerials(List<ResultsSerial> serials) {
        // One insert notification per serial, in list order.
        for (ResultsSerial serial : serials) {
            addSerial(serial);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and showLoading true, position 4 is type 1 and positions 0 to
        // 3 are type 0; with showLoading false every row is type 0.
        return position == serials.size() - 1 && showLoading ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only types 0 and 1 come from getItemViewType; any other value would leave the holder
        // null.
        switch (viewType) {
            case 0: viewHolder = createFilmViewHolder(parent, inflater); break;
            case 1:
                View v1 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v1);
                break;
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer's blank entry is fetched too, but only type 0 reads it.
        ResultsSerial  result = serials.get(position);
        switch (getItemViewType(position)) {
            case 0:
                SerialViewHolder serialViewHolder = (SerialViewHolder) holder;
                serialViewHolder.caption.setText(result.getOnvanLatinSerial());
                // Every ".." is removed from the image path before it is appended to the host
                // prefix; the tile's progress bar goes to the loader with the poster.
                imageLoader.loadImage("http://media.example"+result.getImageSerial().replace("..",""),  serialViewHolder.poster,30, serialViewHolder.progress);
                serialViewHolder.poster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SerialDetailActivity.class);
                        // The tap handler reads the list at tap time, at the row's position then:
                        // rows that moved since this bind were not rebound.
                        int position = holder.getAdapterPosition();
                        intent.putExtra("serial_id",serials.get(position).getSerialID().toString());
                        intent.putExtra("name_latin",serials.get(position).getOnvanLatinSerial());
                        intent.putExtra("name_pars",serials.get(position).getOnvanFarsiSerial());
                        intent.putExtra("janer",serials.get(position).getJaner());
                        intent.putExtra("contery",serials.get(position).getMahsolKeshvar());
                        intent.putExtra("lang",serials.get(position).getLangSerial());
                        intent.putExtra("keyfiat",serials.get(position).getKayfiatSerial());
                        intent.putExtra("sal_enteshar",serials.get(position).getSalEnteshar());
                        intent.putExtra("kargardan",serials.get(position).getKargardanSerial());
                        intent.putExtra("bazigar",serials.get(position).getBazigarSerial());
                        intent.putExtra("darbare",serials.get(position).getDastanSerial());
                        intent.putExtra("img_link",serials.get(position).getImageSerial());
                        intent.putExtra("descript_update",serials.get(position).getUpdateDescription());
                        intent.putExtra("date_update",serials.get(position).getLastUpdate());
                        activity.startActivity(intent);
                    }
                });
                break;
        }
    }


    public void removeSerial(ResultsSerial result) {
        // indexOf matches by equals and finds the first match; an entry not in the list is
        // ignored.
        int position = serials.indexOf(result);
        if (position > -1) {
            serials.remove(position);
            notifyItemRemoved(position);
        }
    }



    public void setSerials(List<ResultsSerial> serials) {
        this.serials.clear();
        this.serials.addAll(serials);
        notifyDataSetChanged();
    }

    public void showLoadingItem() {
        // The flag is set before the blank entry is inserted, so when that row is created it
        // already reports type 1.
        showLoading = true;
        ResultsSerial resultSerial = new ResultsSerial();
        addSerial(resultSerial);
    }

    public void clearSerials() {
        // Cleared first so the rows being removed are no longer typed as a footer; entries are
        // then removed from the front one at a time, each with its own removal notification.
        showLoading = false;
        while (getItemCount() > 0)
            removeSerial(getSerial(0));
    }

    public ResultsSerial getSerial(int position) {
        return serials.get(position);
    }

    public void removeLoadingItem() {
        showLoading = false;
        // Expects a non-empty list: with none, position is -1 and getSerial throws. The last entry
        // is removed whether or not it is the footer, so callers pair this with an earlier
        // showLoadingItem.
        int position = serials.size() - 1;
        ResultsSerial  result = getSerial(position);
        if (result != null) {
            serials.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addAll(List<ResultsSerial> serials) { addSerials(serials); }
    public void addLoadingFooter() { showLoadingItem(); }
    public void removeLoadingFooter() { removeLoadingItem(); }
    public void addFilterResults(List<ResultsSerial> serials) { setSerials(serials); }
    public void clear() { clearSerials(); }


    protected class SerialViewHolder extends RecyclerView.ViewHolder {

        private ImageView poster;
        private ProgressBar progress;
        private TextView caption;

        public SerialViewHolder(View itemView) {
            super(itemView);
            poster = (ImageView) itemView.findViewById(R.id.movie_poster);
            progress = (ProgressBar)  itemView.findViewById(R.id.film_progress);
            caption = (TextView) itemView.findViewById(R.id.txtCaption);

            // Tile width is 32% of the screen, truncated: a 1080 px screen gives 345 px.
            // getLayoutParams is non-null here because the row was inflated against its parent.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            posterSized = true;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.32);
            itemView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Holds the progress row; it has nothing to bind.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
