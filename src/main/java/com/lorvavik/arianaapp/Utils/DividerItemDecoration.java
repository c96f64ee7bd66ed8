/*
 * Inserts and draws a divider drawable between RecyclerView items. The constructor reads the
 * theme's listDivider. getItemOffsets reserves a gap of the divider's intrinsic size before each
 * item except position 0, and onDrawOver paints the divider into that gap after the children are
 * drawn. Both callbacks use the orientation that getOrientation caches from the
 * LinearLayoutManager on first use.
 */
package com.lorvavik.arianaapp.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration that draws the list divider between the items of a RecyclerView.
 * Only works with a LinearLayoutManager.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the theme defines no listDivider; both callbacks then do nothing.
     */
    private Drawable divider;

    /**
     * While these are false, no gap or divider precedes the first item or follows the last.
     */
    private boolean showFirstDivider = false;
    private boolean showLastDivider = false;

    /**
     * -1 means not yet read. After the first read, later orientation changes on the layout manager
     * are not picked up.
     */
    int orientation = -1;

    /**
     * Constructor used when dividers are to be inserted.
     *
     * @param context -
     *                Context used to read the styled attributes.
     * @param attrs   -
     *                The attribute set from which the list divider is read.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // retrieve the default divider drawable, if any
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.listDivider
        });
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /**
     * Throws for any layout manager that is not a LinearLayoutManager; subclasses such as
     * GridLayoutManager pass the check.
     */
    private int getOrientation(RecyclerView parent) {
        if (orientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                orientation = layoutManager.getOrientation();
            } else {
                throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
        return orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null) {
            return;
        }

        // INVALID_POSITION (-1) is returned for a view with no adapter position, such as one being
        // removed; such views get no offset.
        int position = parent.getChildAdapterPosition(view);

        if (position == ListView.INVALID_POSITION) {
            return;
        }

        if (position == 0 && !showFirstDivider) {
            return;
        }

        // The return value is ignored; the call fills the cached field that the next line reads.
        if (orientation == -1)
            getOrientation(parent);

        // Example: in a vertical list with a 2px divider, every item from position 1 on gets
        // outRect.top = 2, so each divider occupies the space above its item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
            if (showLastDivider && position == state.getItemCount() - 1) {
                outRect.bottom = outRect.top;
            }
        } else {
            outRect.left = divider.getIntrinsicWidth();
            if (showLastDivider && position == state.getItemCount() - 1) {
                outRect.right = outRect.left;
            }
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // the orientation is resolved here because the RecyclerView is not available in the constructor
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        int orientation = this.orientation;
        if (orientation == -1) {
            orientation = getOrientation(parent);
        }

        int childCount = parent.getChildCount();

        int top = 0;
        int left = 0;
        int size = 0;
        int bottom = 0;
        int right = 0;

        // The cross-axis span is the same for every divider: the full width or height inside the
        // RecyclerView's padding.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // start counts attached children, so the skipped child is whichever one is first on
        // screen, not necessarily adapter position 0.
        int start = !showFirstDivider ? 1 : 0;

        for (int i = start; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // Places the divider in the gap just above the child's top margin. With child top
                // 100, topMargin 8 and size 2, the bounds run from 90 to 92.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        if (!showLastDivider || childCount <= 0)
            return;

        View child = parent.getChildAt(childCount - 1);
        // The trailing divider is drawn only when the last attached child is the final item,
        // position state.getItemCount() - 1.
        if (parent.getChildAdapterPosition(child) != state.getItemCount() - 1)
            return;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        if (orientation == LinearLayoutManager.VERTICAL) {
            // The trailing divider sits just past the last child's bottom or right margin, inside
            // the extra offset that getItemOffsets gave that item.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + size;
        } else { //horizontal
            left = child.getRight() + params.rightMargin;
            right = left + size;
        }

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);

    }
}
