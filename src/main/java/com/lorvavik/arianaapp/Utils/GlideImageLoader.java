package com.lorvavik.arianaapp.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvavik.arianaapp.R;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.load.p.c.u;

import d.b.a.i_2;
import d.b.a.j_2;

public class GlideImageLoader extends ImageLoader {

    private j_2 requestManager;

    /**
     * App constructs this with the application context.
     */
    public GlideImageLoader(Context context) {
        requestManager = d.b.a.c_2.e(context);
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
        // A null view makes the call a no-op, and the spinner is left as it was.
        if (imageView == null) {
            return;
        }

        i_2<Drawable> request = requestManager.a(toUri(url))
                .a(R.drawable.ic_broken_image)
                .a(com.bumptech.glide.load.n.j_2.a_4)
                .a(new u(radius));

        // The spinner is hidden on either outcome. Returning false in both callbacks leaves the
        // view update to the request itself.
        d.b.a.q.e_2<Drawable> listener = new d.b.a.q.e_2<Drawable>() {

            @Override
            public boolean a(q e, Object model, d.b.a.q.j.h_2<Drawable> target, boolean isFirstResource) {
                // catch the error
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean a(Drawable resource, Object model, d.b.a.q.j.h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false;
            }
        };

        // The listener is registered before the request is sent to the view, so both callbacks are
        // in place when loading starts.
        request.b(listener);
        request.a(imageView);

    }

    @Override
    public void loadImageNoCache(String url, final ImageView imageView, final ProgressBar spinner) {
        if (imageView == null) {
            return;
        }

        i_2<Drawable> request = requestManager.a(toUri(url))
                .a(R.drawable.ic_broken_image)
                .a(com.bumptech.glide.load.n.j_2.a_4)
                .c();

        d.b.a.q.e_2<Drawable> listener = new d.b.a.q.e_2<Drawable>() {

            @Override
            public boolean a(q e, Object model, d.b.a.q.j.h_2<Drawable> target, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean a(Drawable resource, Object model, d.b.a.q.j.h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false;
            }
        };

        request.b(listener);
        request.a(imageView);
    }

    @Override
    public void loadImageAuto(String url, final ImageView imageView, final ProgressBar spinner) {
        if (imageView == null) {
            return;
        }

        i_2<Drawable> request = requestManager.a(toUri(url))
                .a(R.drawable.ic_broken_image)
                .a(com.bumptech.glide.load.n.j_2.a_4)
                .d();

        d.b.a.q.e_2<Drawable> listener = new d.b.a.q.e_2<Drawable>() {

            @Override
            public boolean a(q e, Object model, d.b.a.q.j.h_2<Drawable> target, boolean isFirstResource) {
                // catch the error
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false; // important to return false so the error placeholder can be placed
            }

            @Override
            public boolean a(Drawable resource, Object model, d.b.a.q.j.h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                if (spinner != null)
                    spinner.setVisibility(View.GONE);
                return false;
            }
        };

        request.b(listener);
        request.a(imageView);
    }

    @Override
    public void loadResource(int resId, ImageView imgView) {

    }
}
