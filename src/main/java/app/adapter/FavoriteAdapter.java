/*
 * Shows favorite films and serials as poster cards, with an optional trailing progress row while
 * more items load. Items are appended through addFavorite or addFavorites. showLoading appends an
 * empty placeholder and sets the loading flag, and hideLoading clears the flag and removes the
 * last item. getItemViewType marks the last position as the progress row only while loading is
 * set, and onBindViewHolder binds the caption, poster and tap handler of every other row. A tap
 * fetches the film or serial details from the API by post id and, if the result is not empty,
 * starts the matching detail activity with those details as extras.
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

import com.lorvavik.arianaapp.Model.Film;
import com.lorvavik.arianaapp.Model.ResultsFavorite;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.Model.ResultsSerial;
import com.lorvavik.arianaapp.Model.Serial;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.Utils.ScreenUtils;
import com.lorvavik.arianaapp.View.FilmDetailActivity;
import com.lorvavik.arianaapp.View.SerialDetailActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Activity used for the screen width, for building intents and for starting the detail
     * screens.
     */
    private Activity activity;
    /**
     * Rows in display order; while loading, the last element is the placeholder from showLoading.
     */
    private List<ResultsFavorite> favorites;
    private ImageLoader imageLoader;
    private boolean imagesLoaded;
    private boolean loading = false;



    public FavoriteAdapter(Activity activity, boolean showNsfw, ImageLoader postLoader) {
        this.activity = activity;

        this.imageLoader = postLoader;
        this.favorites = new ArrayList<>();
    }

    /**
     * Film and serial favorites share the film_item card layout.
     */
    private RecyclerView.ViewHolder createFilmViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.film_item, parent, false);
        return new FavoriteAdapter.FavoriteViewHolder(view);
    }

    /**
     * Both helpers read the body of a response, and they are called only after isSuccessful() has
     * been checked.
     */
    private List<ResultsFilm> getFilms(Response<Film> response) {
        return response.body().getResultsFilm();
    }

    private List<ResultsSerial> getSerials(Response<Serial> response) {
        return response.body().getResultsSerial();
    }


    @Override
    public int getItemCount() {
        return favorites == null ? 0 : favorites.size();
    }

    public void addFavorite(ResultsFavorite favorite) {
        favorites.add(favorite);
        // Each item gets its own insert notification at the new last index, so adding n items to a
        // list of size k notifies positions k through k+n-1 one at a time.
        notifyItemInserted(favorites.size() - 1);
    }

    public void addFavorites(List<ResultsFavorite> favors) {
        for (ResultsFavorite favorite : favors) {
            addFavorite(favorite);
        }
    }

    /**
     * Type 1 is the progress row and type 0 a poster card. With 5 items and loading set, position
     * 4 is type 1 and positions 0 to 3 are type 0; with loading cleared, all five are cards.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == favorites.size() - 1 && loading) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Any other viewType would leave viewHolder null, but getItemViewType only returns 0 or 1.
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
        // The item is read for every position, including the placeholder, but only type 0 is
        // bound; the progress row needs no data.
        final ResultsFavorite favorite = favorites.get(position);

        switch (getItemViewType(position)) {
            // Poster cards show the favorite's name and load its poster into posterImage, with
            // posterProgress as the loading indicator.
            case 0:
                ((FavoriteAdapter.FavoriteViewHolder) viewHolder).captionText.setText(favorite.getNameFilm());
                // the stored image path is relative, so its dots are stripped before adding the host
                imageLoader.loadImage("http://media.example"+favorite.getImgFilm().replace("..",""), ((FavoriteAdapter.FavoriteViewHolder) viewHolder).posterImage,
                        30, ((FavoriteAdapter.FavoriteViewHolder) viewHolder).posterProgress);

                ((FavoriteViewHolder) viewHolder).posterImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type string selects the request: F fetches film details, S fetches
                        // serial details, and any other value makes the tap do nothing.
                        if (favorite.getType().equals("F")){
                            // The call is queued asynchronously, so the activity starts only when
                            // the response arrives, and every tap before that queues another
                            // request.
                            ApiClientProvider.getApiClient().getFilmx(favorite.getPostId(),
                                    1, 0).enqueue(new Callback<Film>() {
                                @Override
                                public void onResponse(Call<Film> call, Response<Film> response) {
                                    // Unsuccessful responses, empty results and failures are
                                    // dropped without notice, so the tap then does nothing.
                                    if (response.isSuccessful()) {
                                        // SUCCESS
                                        List<ResultsFilm> films = getFilms(response);
                                        // Only the first result is used, and an empty list ends
                                        // the handler without opening anything.
                                        if (films.isEmpty()) return;
                                        Intent intent = new Intent(activity, FilmDetailActivity.class);
                                        // The id, display name and image link come from the
                                        // favorite at the bound position; the other extras come
                                        // from the fetched film.
                                        intent.putExtra("film_id", favorites.get(position).getPostId());
                                        intent.putExtra("name_latin", films.get(0).getNameLatin());
                                        intent.putExtra("name_pars", favorites.get(position).getNameFilm());
                                        intent.putExtra("janer", films.get(0).getSubGroup());
                                        intent.putExtra("contery", films.get(0).getKeshvar());
                                        intent.putExtra("lang", films.get(0).getZabanFilm());
                                        intent.putExtra("keyfiat", films.get(0).getKeyfiat());
                                        intent.putExtra("sal_enteshar", films.get(0).getSalEnteshar());
                                        intent.putExtra("kargardan", films.get(0).getKargardan());
                                        intent.putExtra("bazigar", films.get(0).getBazigar());
                                        intent.putExtra("darbare", films.get(0).getAboutFilm());
                                        // img_link carries the stored path as it is, without the
                                        // dot stripping applied to the poster URL.
                                        intent.putExtra("img_link", favorites.get(position).getImgFilm());
                                        activity.startActivity(intent);

                                    }
                                }

                                @Override
                                public void onFailure(Call<Film> call, Throwable throwable) {
                                }
                            });

                        }else if (favorite.getType().equals("S")){
                            // The serial flow is the same, with SerialDetailActivity, a serial_id
                            // extra and the serial's own getters filling the same extra keys as in
                            // the film branch.
                            ApiClientProvider.getApiClient().getSerialx(favorite.getPostId(),
                                    1, 0).enqueue(new Callback<Serial>() {
                                @Override
                                public void onResponse(Call<Serial> call, Response<Serial> response) {
                                    if (response.isSuccessful()) {
                                        // SUCCESS
                                        List<ResultsSerial> films = getSerials(response);
                                        if (films.isEmpty()) return;
                                        Intent intent = new Intent(activity, SerialDetailActivity.class);
                                        intent.putExtra("serial_id", favorites.get(position).getPostId());
                                        intent.putExtra("name_latin", films.get(0).getOnvanLatinSerial());
                                        intent.putExtra("name_pars", favorites.get(position).getNameFilm());
                                        intent.putExtra("janer", films.get(0).getJaner());
                                        intent.putExtra("contery", films.get(0).getMahsolKeshvar());
                                        intent.putExtra("lang", films.get(0).getLangSerial());
                                        intent.putExtra("keyfiat", films.get(0).getKayfiatSerial());
                                        intent.putExtra("sal_enteshar", films.get(0).getSalEnteshar());
                                        intent.putExtra("kargardan", films.get(0).getKargardanSerial());
                                        intent.putExtra("bazigar", films.get(0).getBazigarSerial());
                                        intent.putExtra("darbare", films.get(0).getDastanSerial());
                                        intent.putExtra("img_link", favorites.get(position).getImgFilm());
                                        activity.startActivity(intent);

                                    }
                                }

                                @Override
                                public void onFailure(Call<Serial> call, Throwable throwable) {
                                }
                            });

                        }
                    }
                });

                break;
        }
    }

    /**
     * The placeholder is a blank ResultsFavorite appended as the last row; loading is set before
     * it is added, so the inserted position binds as a progress row.
     */
    public void showLoading() {
        loading = true;
        addFavorite(new ResultsFavorite());
    }

    /**
     * Removes the last item, which is expected to be the placeholder from showLoading; the list
     * must not be empty here, and a null last entry is left in place.
     */
    public void hideLoading() {
        loading = false;
        final int position = favorites.size() - 1;
        final ResultsFavorite favorite = getFavorite(position);

        if (favorite != null) {
            favorites.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsFavorite getFavorite(int position) {
        return favorites.get(position);
    }


    /**
     * Holds the views of one poster card and sizes the card to 32 percent of the screen width: on
     * a 1080-pixel-wide screen that is 345 pixels, because the int cast truncates 345.6.
     */
    protected class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterImage;
        private ProgressBar posterProgress;
        private TextView captionText;

        public FavoriteViewHolder(View view) {
            super(view);
            posterImage = (ImageView) view.findViewById(R.id.movie_poster);
            posterProgress = (ProgressBar) view.findViewById(R.id.film_progress);
            captionText = (TextView) view.findViewById(R.id.txtCaption);

            int screenWidth = ScreenUtils.getScreenWidth(activity);
            imagesLoaded = true;

            ViewGroup.LayoutParams layoutParams = view
                    .getLayoutParams();
            layoutParams.width = (int) (screenWidth * 0.32);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holder for the loading row; it only looks up its progress bar.
     */
    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;

        public ProgressViewHolder(View v) {
            super(v);
            mProgressBar = (ProgressBar) v.findViewById(R.id.loadmore_progress);
        }
    }
}
