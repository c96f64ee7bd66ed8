/*
 * Each call fills a new DisplayMetrics from the activity's default display and returns one of its
 * sizes.
 */
package com.lorvavik.arianaapp.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Size in pixels of the default display at call time, so it follows the current orientation.
 */
public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * A new object is made on every call, so callers never share or reuse a metrics instance.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
}
