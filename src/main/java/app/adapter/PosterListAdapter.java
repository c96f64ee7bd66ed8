/*
 * Lists serials as poster cards in a RecyclerView and opens SerialDetailActivity when a poster is
 * tapped. Items are appended through addSerial or addSerials, each with its own insert
 * notification. A loading footer is modelled as an empty ResultsSerial added to the end of the
 * same list: showFooter sets footerVisible and appends it, and hideFooter clears the flag and
 * removes the last item. getItemViewType reports view type 1 only for the last position while the
 * flag is set, and onCreateViewHolder uses it to choose between the poster card and the progress
 * layout.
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

public class PosterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ResultsSerial> items;
    /**
     * True while the last item in the list is the placeholder added by showFooter.
     */
    private boolean footerVisible = false;
    private boolean hasPosterView;
    ImageLoader imageLoader;

    public PosterListAdapter(Activity activity, boolean isHorizentalLayout, ImageLoader imageLoader) {
        this.activity = activity;
        // The list starts empty and is filled only through addSerial, addSerials and showFooter.
        this.items = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    private RecyclerView.ViewHolder createPosterViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.film_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new PosterListAdapter.PosterViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public void addSerial(ResultsSerial result) {
        items.add(result);
        // After the add the new item is last, so a list that grows to 3 items reports an insert at
        // index 2.
        notifyItemInserted(items.size() - 1);
    }

    public void addSerials(List<ResultsSerial> serials) {
        for (ResultsSerial serial : serials) {
            // Each serial triggers its own insert notification rather than one range notification.
            addSerial(serial);
        }
    }

    // view type 1 is the loading footer shown as the last item
    @Override
    public int getItemViewType(int position) {
        // With 5 items and the footer visible, position 4 gets type 1 and positions 0 to 3 get
        // type 0; the placeholder counts toward the size.
        return (position == items.size() - 1 && footerVisible) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 or 1, and any other type would leave this null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                viewHolder = createPosterViewHolder(parent, inflater);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read for every view type; for the footer it is the empty placeholder, and nothing is
        // bound to it.
        ResultsSerial serial = items.get(position);

        switch (getItemViewType(position)) {
            case 0:
                final PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
                posterViewHolder.title.setText(serial.getOnvanLatinSerial());
                String baseUrl = "http://media.example";
                // Builds the URL with the same ".." removal and host prefix as the film slider,
                // and passes the card's progress bar to the loader.
                imageLoader.loadImage(baseUrl +serial.getImageSerial().replaceAll("\\.\\.", ""), posterViewHolder.poster, 30, posterViewHolder.progress);

                // The bound position is captured, so a tap reads whichever item sits at that index
                // at tap time.
                posterViewHolder.poster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity,SerialDetailActivity.class);
                        intent.putExtra("serial_id", items.get(position).getSerialID().toString());
                        intent.putExtra("name_latin", items.get(position).getOnvanLatinSerial());
                        intent.putExtra("name_pars", items.get(position).getOnvanFarsiSerial());
                        intent.putExtra("janer",items.get(position).getJaner());
                        intent.putExtra("contery", items.get(position).getMahsolKeshvar());
                        intent.putExtra("lang", items.get(position).getLangSerial());
                        intent.putExtra("keyfiat", items.get(position).getKayfiatSerial());
                        intent.putExtra("sal_enteshar", items.get(position).getSalEnteshar());
                        intent.putExtra("kargardan", items.get(position).getKargardanSerial());
                        intent.putExtra("bazigar", items.get(position).getBazigarSerial());
                        intent.putExtra("darbare", items.get(position).getDastanSerial());
                        intent.putExtra("img_link", items.get(position).getImageSerial());
                        intent.putExtra("descript_update", items.get(position).getUpdateDescription());
                        intent.putExtra("date_update", items.get(position).getLastUpdate());
                        activity.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * The flag is set before the insert, so getItemViewType already reports type 1 when the new
     * placeholder is created and bound.
     */
    public void showFooter() {
        footerVisible = true;
        addSerial(new ResultsSerial());
    }

    /**
     * Removes whatever item is last, so it must follow showFooter with no items added in between,
     * or a real serial is removed; on an empty list pos is -1 and getSerial throws.
     */
    public void hideFooter() {
        footerVisible = false;
        int pos = items.size() - 1;
        ResultsSerial serial = getSerial(pos);
        // getSerial either returns the element or throws, and the placeholder is non-null, so it
        // is removed here.
        if (serial != null) {
            items.remove(pos);
            this.notifyItemRemoved(pos);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ResultsSerial getSerial(int pos) {
        return items.get(pos);
    }

    protected class PosterViewHolder extends RecyclerView.ViewHolder {
        private ImageView poster;
        private ProgressBar progress;
        private TextView title;

        public PosterViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.movie_poster);
            progress = itemView.findViewById(R.id.film_progress);
            title = itemView.findViewById(R.id.txtCaption);

            // Each card is 32% of the value returned by ScreenUtils.getScreenWidth, truncated: a
            // width of 1080 gives (int) 345.6 = 345.
            int screen_width = ScreenUtils.getScreenWidth(activity);
            hasPosterView = true;

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) (screen_width * 0.32);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for the footer's progress layout; onBindViewHolder binds nothing to it.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

}
