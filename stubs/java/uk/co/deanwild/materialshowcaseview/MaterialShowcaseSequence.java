// Plain stand-in for the MaterialShowcaseView library's MaterialShowcaseSequence (the library is not on Maven Central).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemShownListener onItemShownListener;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.onItemShownListener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity);
        builder.setTarget(targetView);
        builder.setContentText(content);
        builder.setDismissText(dismissText);
        return addSequenceItem(builder.build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    /**
     * Shows the items one after another, each after the previous one is dismissed. The number of
     * items already shown is kept per sequence id, so each item is shown once and never again.
     */
    public void start() {
        showItem(MaterialShowcaseView.getShownCount(activity, sequenceId));
    }

    private void showItem(final int position) {
        if (position >= items.size() || activity.isFinishing())
            return;
        final MaterialShowcaseView item = items.get(position);
        // Only the delay is used from the config.
        if (config != null)
            item.setDelay(config.getDelay());
        item.setOnShown(new Runnable() {
            @Override
            public void run() {
                // Saved as soon as the item appears, so one left open when the app closes is not
                // shown again; the library saves the position on dismissal.
                MaterialShowcaseView.setShownCount(activity, sequenceId, position + 1);
                if (onItemShownListener != null)
                    onItemShownListener.onShow(item, position);
            }
        });
        item.setOnDismissed(new Runnable() {
            @Override
            public void run() {
                showItem(position + 1);
            }
        });
        item.show(activity);
    }

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }
}
