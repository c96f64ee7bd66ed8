/*
 * Backs a ViewPager with one page per MusicSlider, each showing a background image, a thumbnail, a
 * track name and an artist line, plus a play button. instantiateItem inflates a page, fills it
 * from the slide at its position, adds it to the container and returns the page view itself. That
 * view is the key that isViewFromObject compares and destroyItem removes. A tap on play opens
 * PlayerMusicActivity with the slide's fields passed as string extras.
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

import androidx.viewpager.widget.PagerAdapter;

import com.lorvavik.arianaapp.Model.MusicSlider;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.lorvavik.arianaapp.View.PlayerMusicActivity;

import java.util.List;

public class MusicSliderAdapter extends PagerAdapter {
    SharedPreferences prefs ;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getCount reads the list's current size, so the page count
     * follows the caller's list.
     */
    private List<MusicSlider> slides;
    ImageLoader imageLoader;


    public MusicSliderAdapter(Context context, List<MusicSlider> sliders,ImageLoader loader) {
        this.context = context;
        this.slides=sliders;
        inflater = LayoutInflater.from(context);
        imageLoader=loader;

    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, so a page matches only the view
        // instantiateItem returned for it.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached here (false), since the page is added to the container explicitly just
        // before it is returned.
        View view = inflater.inflate(R.layout.music_slide, container, false);
        ImageView slideImage = (ImageView) view.findViewById(R.id.sliderImageMusic);
        ImageView thumb_img=view.findViewById(R.id.thumb_imge);
        TextView txtName=view.findViewById(R.id.txtNameAhang);
        TextView txtArtist=view.findViewById(R.id.txtNameArtistS);
        ImageButton btnSlider=view.findViewById(R.id.btnPlayMusicSlider);

        prefs = context.getSharedPreferences("com.lorvavik.arianaapp", Context.MODE_PRIVATE);

        boolean loggedIn = false;
        if(prefs.contains("loggedin")) {
            loggedIn = prefs.getBoolean("loggedin", false);
        }
        // Every ".." is removed from the image path before it is appended to a fixed host prefix;
        // for example "../img/a.jpg" becomes "/img/a.jpg" after the prefix.
        imageLoader.loadImage("http://media.example"+slides.get(position).getImageBack().replace("..",""),slideImage,1, null);
        imageLoader.loadImage("http://media.example"+slides.get(position).getImgMusic().replace("..",""),thumb_img,20, null);
        txtName.setText(slides.get(position).getMusicName());
        txtArtist.setText(slides.get(position).getKhanandeh());

        // position is final and captured, so the click reads the slide at that index when the tap
        // happens.
        btnSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClientProvider.getApiClient();
                Intent intent = new Intent(context, PlayerMusicActivity.class);
                intent.putExtra("idMusic",slides.get(position).getIdPost().toString());
                intent.putExtra("albumName",slides.get(position).getAlbumName());
                intent.putExtra("musicName",slides.get(position).getMusicName());
                intent.putExtra("khanandeh",slides.get(position).getKhanandeh());
                intent.putExtra("tarikhEnteshar",slides.get(position).getTarikhEnteshar());
                intent.putExtra("imgMusic",slides.get(position).getImgMusic());
                intent.putExtra("linkMusic",slides.get(position).getLinkMusic());


                context.startActivity(intent);
            }
        });

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState below ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
