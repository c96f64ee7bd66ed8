/*
 * Abstract contract for loading an image from a URL or resource into an ImageView, optionally
 * hiding a progress spinner; App's getImageLoader supplies the Glide implementation.
 */
package com.lorvavik.arianaapp.Utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

public abstract class ImageLoader {

    public abstract void loadImageAuto(String url, ImageView imageView, ProgressBar spinner);

    public abstract void loadImage(String url, ImageView imageView, int radius, ProgressBar spinner);

    public abstract void loadImageNoCache(String url, ImageView imageView, ProgressBar spinner);

    public abstract void loadResource(int resId, ImageView imageView);

}
