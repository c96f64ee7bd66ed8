// Plain stand-in for the MaterialShowcaseView library's MaterialShowcaseView (the library is not on Maven Central).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A hint drawn over the whole window: the content text and a dismiss text that removes it.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String STATUS = "status_";

    private final TextView contentView;
    private final TextView dismissView;
    private long delay;
    private String singleUseId;
    private Runnable onShown;
    private Runnable onDismissed;

    MaterialShowcaseView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(context);
        dismissView.setTextColor(Color.YELLOW);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(contentView);
        box.addView(dismissView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    static int getShownCount(Context context, String id) {
        return prefs(context).getInt(STATUS + id, 0);
    }

    static void setShownCount(Context context, String id, int count) {
        prefs(context).edit().putInt(STATUS + id, count).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    void setOnShown(Runnable onShown) {
        this.onShown = onShown;
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /**
     * Adds the hint to the window after the delay. With a single-use id it is shown only if it has
     * not been shown under that id before.
     */
    void show(final Activity activity) {
        if (singleUseId != null && getShownCount(activity, singleUseId) > 0)
            return;
        // The hint appears at once after the delay, without the library's fade-in.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                if (singleUseId != null)
                    setShownCount(activity, singleUseId, 1);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (onShown != null)
                    onShown.run();
            }
        }, delay);
    }

    private void hide() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null)
            onDismissed.run();
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        /**
         * The target is ignored: the hint dims the whole window with no cut-out, where the library
         * highlights the target's shape.
         */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            view.dismissView.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            view.contentView.setText(contentText);
            return this;
        }

        /**
         * No shape is drawn, so both shape options do nothing here.
         */
        public Builder withRectangleShape() {
            return this;
        }

        public Builder withRectangleShape(boolean fullWidth) {
            return this;
        }

        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
