/*
 * Shows films as poster cards in a RecyclerView, with an optional trailing progress row while more
 * items load. The list changes through addFilm(s), removeFilm, replaceFilms and clearFilms.
 * showLoading and hideLoading append and remove a placeholder film as the last item and toggle the
 * loading flag that getItemViewType reads. Binding sets the Latin name and poster, and a tap opens
 * FilmDetailActivity with the film's fields read from the list at the row's current adapter
 * position.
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

import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.lorvavik.arianaapp.View.FilmDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    /**
     * Rows in display order; while loading, the last element is the placeholder from showLoading.
     */
    private List<ResultsFilm> films;
    private ImageLoader imageLoader;
    private boolean imagesLoaded;
    private boolean loading = false;


    public FilmAdapter(Activity activity, boolean showNsfw, ImageLoader imageLoader) {

        this.activity = activity;

        this.imageLoader = imageLoader;

        this.films = new ArrayList<>();
    }

    private RecyclerView.ViewHolder createFilmViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.film_item, parent, false);
        return new FilmViewHolder(view);

    }


    @Override
    public int getItemCount() {
        return films == null ? 0 : films.size();
    }

    public void addFilm(ResultsFilm film) {
        films.add(film);
        notifyItemInserted(films.size() - 1);
    }

    public void addFilms(List<ResultsFilm> filmx) {
        for (ResultsFilm film : filmx) {
            addFilm(film);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 films and loading set, position 9 is the progress row (type 1); without loading,
        // every position is a poster card.
        return (position == films.size() - 1 && loading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = createFilmViewHolder(parent, inflater);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new ProgressViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        // The item is read for every position, but type 1 rows get no binding.
        final ResultsFilm film = films.get(position);

        switch (getItemViewType(position)) {
            case 0:
                ((FilmViewHolder) viewHolder).captionText.setText(film.getNameLatin());

                // the stored image path is relative, so its dots are stripped before adding the host
                imageLoader.loadImage("http://media.example"+film.getImageFilm().replace("..",""), ((FilmViewHolder) viewHolder).posterImage,
                        30, ((FilmViewHolder) viewHolder).posterProgress);

                ((FilmViewHolder) viewHolder).posterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's position now: rows that moved since this bind were not rebound.
                        int position = viewHolder.getAdapterPosition();
                        Intent intent = new Intent(activity, FilmDetailActivity.class);
                        // getFilmID is converted to a string for the film_id extra; the other
                        // extras are passed as their getters return them.
                        intent.putExtra("film_id", films.get(position).getFilmID().toString());
                        intent.putExtra("name_latin", films.get(position).getNameLatin());
                        intent.putExtra("name_pars", films.get(position).getOnvanFilm());
                        intent.putExtra("janer", films.get(position).getSubGroup());
                        intent.putExtra("contery", films.get(position).getKeshvar());
                        intent.putExtra("lang", films.get(position).getZabanFilm());
                        intent.putExtra("keyfiat", films.get(position).getKeyfiat());
                        intent.putExtra("sal_enteshar", films.get(position).getSalEnteshar());
                        intent.putExtra("kargardan", films.get(position).getKargardan());
                        intent.putExtra("bazigar", films.get(position).getBazigar());
                        intent.putExtra("darbare", films.get(position).getAboutFilm());
                        intent.putExtra("img_link", films.get(position).getImageFilm());
                        activity.startActivity(intent);
                    }
                });

                break;

        }
    }


    protected class FilmViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterImage;
            private ProgressBar posterProgress;
            private TextView captionText;


        public FilmViewHolder(View view) {
            super(view);

            posterImage = (ImageView) view.findViewById(R.id.movie_poster);
            posterProgress = (ProgressBar) view.findViewById(R.id.film_progress);
            captionText = (TextView) view.findViewById(R.id.txtCaption);


            // The card width is 32 percent of the screen width, truncated by the int cast, so a
            // 1080-pixel-wide screen gives 345 pixels.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            imagesLoaded = true;

            ViewGroup.LayoutParams layoutParams = view
                    .getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.32);
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * The loading row needs no views, so this holder only wraps the inflated item_progress layout.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Finds the first element equal to film according to ResultsFilm.equals; an absent film gives
     * -1 and nothing changes.
     */
    public void removeFilm(ResultsFilm film) {
        int position = films.indexOf(film);
        if (position > -1) {
            films.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Drops everything, including any placeholder, and redraws the whole list at once; loading
     * keeps its current value.
     */
    public void replaceFilms(List<ResultsFilm> filmx) {
        films.clear();
        films.addAll(filmx);
        notifyDataSetChanged();
    }

    public void showLoading() {
        loading = true;
        addFilm(new ResultsFilm());
    }

    /**
     * Clears the flag, then removes index 0 repeatedly with one removal notification per item, so
     * three films send notifyItemRemoved(0) three times.
     */
    public void clearFilms() {
        loading = false;
        while (getItemCount() > 0) {
            ResultsFilm film = getFilm(0);
            removeFilm(film);
        }
    }

    public ResultsFilm getFilm(int position) {
        return films.get(position);
    }

    /**
     * Expects a non-empty list, as after showLoading; a null last entry is left in place.
     */
    public void hideLoading() {
        loading = false;
        final int position = films.size() - 1;
        final ResultsFilm film = getFilm(position);

        if (film != null) {
            films.remove(position);
            notifyItemRemoved(position);
        }
    }

}
