/*
 * Checks that the app installs the iransans font for ViewPump: a TextView inflated through a
 * ViewPump-wrapped context gets that typeface.
 */
package com.lorvavik.arianaapp.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsWithTheAppFont() {
        App app = (App) RuntimeEnvironment.getApplication();

        // Inflating from the bare application context would bypass ViewPump's interception, so the
        // test wraps it first.
        Context wrapped = ViewPumpContextWrapper.wrap(app);
        TextView text = (TextView) LayoutInflater.from(wrapped).inflate(android.R.layout.simple_list_item_1, null);
        assertNotNull(text.getTypeface());
        // assertSame holds because TypefaceUtils caches each loaded font by its path.
        assertSame(TypefaceUtils.load(app.getAssets(), "fonts/iransans.ttf"), text.getTypeface());
    }
}
