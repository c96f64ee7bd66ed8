/*
 * Shows a paged slider of films, building one page view per slide on demand and removing it when
 * the pager destroys it. Each page loads a backdrop and a poster image through the shared
 * ImageLoader and shows the film name. The play button asks the API for the film's stream link
 * and, on success, opens PlayerActivity. The info button opens FilmDetailActivity with the slide's
 * fields as extras. Slides are looked up by page index when a page is built and again when a
 * button is tapped, so the list and the page indices must stay in step.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvavik.arianaapp.Model.FilmSlider;
import com.lorvavik.arianaapp.Model.ResultsFilm;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.View.FilmDetailActivity;
import com.lorvavik.arianaapp.View.PlayerActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FilmSliderPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, read preferences, show toasts and start activities; loadFilmLink
     * casts it to FragmentActivity, so it must be one for the play button to work.
     */
    private Context context;
    /**
     * Slides by page index; getCount returns its size, and the click handlers read from it again
     * when a button is tapped.
     */
    private List<FilmSlider> slides;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Reassigned on every instantiateItem call rather than once in the constructor.
     */
    SharedPreferences prefs;

    public FilmSliderPagerAdapter(Context context, List<FilmSlider> slides, ImageLoader imageLoader) {
        this.context = context;
        this.slides = slides;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without attaching, because the view is added to the container explicitly before
        // it is returned.
        View v = inflater.inflate(R.layout.film_slide, container, false);

        ImageView imgBack = v.findViewById(R.id.sliderImage);
        ImageView imgFilm = v.findViewById(R.id.movie_slide);
        TextView txtName = v.findViewById(R.id.txtNameFS);
        ImageButton playBtn = v.findViewById(R.id.btnPlaySlider);
        ImageButton infoBtn = v.findViewById(R.id.btnInfoSlide);

        prefs = context.getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);
        if (prefs.contains("loggedin")) {
            prefs.getBoolean("loggedin",false);
        }

        // Every ".." pair is removed from the stored path before it is appended to the fixed host
        // prefix, e.g. "../img/a.jpg" becomes "/img/a.jpg"; no progress view is passed.
        imageLoader.loadImage("http://media.example" + slides.get(position).getImageBack().replaceAll("\\.\\.", ""),
                imgBack, 1, null);
        imageLoader.loadImage("http://media.example" + slides.get(position).getImageFilm().replaceAll("\\.\\.", ""),
                imgFilm, 22, null);
        txtName.setText(slides.get(position).getOnvanFilm());
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiClientProvider.getApiClient();
                // The position is captured as final, so a tap uses whichever slide sits at that
                // index at tap time; the post id must be non-null because toString is called on
                // it.
                loadFilmLink(slides.get(position).getIdPost().toString(), slides.get(position).getOnvanFilm());
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives each slide field under the keys below; the image link
                // is passed as stored, without the host prefix or the ".." removal.
                Intent intent = new Intent(context,FilmDetailActivity.class);
                intent.putExtra("film_id", slides.get(position).getIdPost().toString());
                intent.putExtra("name_latin", slides.get(position).getNameLatin());
                intent.putExtra("name_pars", slides.get(position).getOnvanFilm());
                intent.putExtra("janer", slides.get(position).getSubGroup());
                intent.putExtra("contery", slides.get(position).getKeshvar());
                intent.putExtra("lang", slides.get(position).getZabanFilm());
                intent.putExtra("keyfiat", slides.get(position).getKeyfiat());
                intent.putExtra("sal_enteshar", slides.get(position).getSalEnteshar());
                intent.putExtra("kargardan", slides.get(position).getKargardan());
                intent.putExtra("bazigar", slides.get(position).getBazigar());
                intent.putExtra("darbare", slides.get(position).getAboutFilm());
                intent.putExtra("img_link", slides.get(position).getImageFilm());
                context.startActivity(intent);
            }
        });
        // This same view is the page key that isViewFromObject matches and destroyItem removes.
        container.addView(v, 0);
        return v;
    }

    /**
     * Sends the film id and the user name from the app's stored token response, which must be
     * non-null; the call is queued asynchronously, and the result is handled only in the callbacks
     * below.
     */
    private void loadFilmLink(String id,String name) {
        ApiClientProvider.getApiClient()
                .getLinkFilmx(id, App.getApp((FragmentActivity) context).getTokenResponse().getUserName())
                .enqueue(new Callback<List<ResultsFilm>>() {
                    @Override
                    public void onResponse(Call<List<ResultsFilm>> call, Response<List<ResultsFilm>> response) {

                        // Only the codes 200, 204 and 404 from response.code() are handled; any other
                        // code shows nothing. On 200 only element 0 of response.body() is used.
                        if (response.code() == 200 && !response.body().isEmpty()){
                            String lnk = response.body().get(0).getQuality720().toString();
                            Intent i  = new Intent(context,PlayerActivity.class);
                            i.putExtra("lnkFilm", "http://" + lnk);
                            i.putExtra("sender","film");
                            i.putExtra("nameSender",name);
                            context.startActivity(i);
                        } else if (response.code() == 204) {
                            Toast.makeText(context,".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه ویدیونما بر روی دکمه خرید بزنید",Toast.LENGTH_LONG).show();
                        } else if (response.code() == 404) {
                            // Shows the same text as the 204 case with the status code appended,
                            // so the message ends in "404".
                            Toast.makeText(context,".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه ویدیونما بر روی دکمه خرید بزنید"+ response.code(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ResultsFilm>> call, Throwable t) {
                        // A failed call is printed and told to the user.
                        t.printStackTrace();
                        Toast.makeText(context, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Removes the view that instantiateItem created and returned for this page.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    /**
     * Returning null keeps no pager state, and restoreState accordingly does nothing.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {

    }
}
