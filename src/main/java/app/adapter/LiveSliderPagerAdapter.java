/*
 * Pages through a fixed array of image URLs, with one page per URL. Each page inflates a live
 * slide layout and loads its URL into an image view with Glide. Pages are added to and removed
 * from the container by the pager callbacks, and no state is saved or restored.
 */
package app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvavik.arianaapp.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LiveSliderPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] urls;

    public LiveSliderPagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array would throw here, since the length is read directly.
        return urls.length;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.live_slide, container, false);
        ImageView imgBack = v.findViewById(R.id.sliderImageLive);
        // Caches the source and transformed images on disk, bypasses the memory cache, shows the
        // broken-image drawable when loading fails and rounds the corners with a radius of 30 px.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .error(R.drawable.ic_broken_image)
                .transform(new RoundedCorners(30));

        Glide.with(context).load(urls[position]).apply(options).into(imgBack);

        // The returned view is the page key that isViewFromObject matches and destroyItem removes.
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // No pager state is kept, and restoreState does nothing.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {

    }
}
