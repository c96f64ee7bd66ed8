/*
 * ImageLoader backed by Glide. Each load method turns the given string into a URI with toUri and
 * builds a request that falls back to a broken-image drawable, caches on disk with
 * DiskCacheStrategy.ALL and applies its own transformation. It then starts the request into the
 * ImageView. The listener only hides the optional progress spinner when the load finishes, whether
 * it succeeds or fails, and leaves setting the image or error drawable to Glide.
 */
package com.lorvavik.arianaapp.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvavik.arianaapp.R;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideImageLoader extends ImageLoader {

    /**
     * Tied to the context passed in; App passes its application context, so requests follow the
     * application lifecycle rather than an activity's.
     */
    private RequestManager requestManager;

    public GlideImageLoader(Context context) {
        requestManager = com.bumptech.glide.Glide.with(context);
    }

    private Uri toUri(String url) {
        if (url == null) {
            return Uri.parse("http://media.example");
        }
        if ((url.startsWith("http://") || url.startsWith("https://")))
            return Uri.parse(url);
        else {
            return Uri.parse("http://media.example" + url);
        }
    }

	@Override
    public void loadImage(String url, final ImageView imageView, int radius, final ProgressBar spinner) {
        // A null ImageView skips the load, and the spinner, if any, is left as it is.
        if (imageView == null) {
            return;
        }

        // RoundedCorners takes the radius in pixels, and Glide rejects a radius that is not
        // greater than 0. DiskCacheStrategy.ALL stores both the fetched data and the transformed
        // result.
        RequestBuilder<Drawable> request = requestManager.load(toUri(url))
                .error(R.drawable.ic_broken_image)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .transform(new RoundedCorners(radius));

        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                // catch the error
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                // Returning false lets Glide set the loaded drawable into the ImageView itself.
                return false;
            }
        };

        // The listener is attached before into(), which starts the request, so it receives that
        // request's callbacks.
        request.listener(listener);
        request.into(imageView);

    }

    @Override
    public void loadImageNoCache(String url, final ImageView imageView, final ProgressBar spinner) {
        if (imageView == null) {
            return;
        }

        // Same as loadImage except that centerCrop replaces the rounded corners: the image fills
        // the view and the overflow is cut off. Disk caching is still ALL.
        RequestBuilder<Drawable> request = requestManager.load(toUri(url))
                .error(R.drawable.ic_broken_image)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .centerCrop();

        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false;
            }
        };

        request.listener(listener);
        request.into(imageView);
    }

    @Override
    public void loadImageAuto(String url, final ImageView imageView, final ProgressBar spinner) {
        if (imageView == null) {
            return;
        }

        // fitCenter scales the whole image to fit inside the view, keeping its aspect ratio, so
        // nothing is cut off.
        RequestBuilder<Drawable> request = requestManager.load(toUri(url))
                .error(R.drawable.ic_broken_image)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .fitCenter();

        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                // catch the error
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false;
            }
        };

        request.listener(listener);
        request.into(imageView);
    }

    @Override
    public void loadResource(int resId, ImageView imgView) {

    }
}
