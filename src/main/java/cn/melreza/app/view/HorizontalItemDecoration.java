/*
 * Draws a solid colour strip of fixed height under every RecyclerView item. getItemOffsets
 * reserves that height below each child, and onDraw paints the strip into that space before the
 * children are drawn. Both use the same height, so the paint exactly fills the reserved gap.
 */
package cn.melreza.app.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mDecorationHeight = 0;

    public HorizontalItemDecoration(int decorationHeight, int color) {
        mDecorationHeight = decorationHeight;
        mDivider = new ColorDrawable(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so items get no gap on other sides; a height of 0
        // reserves nothing.
        outRect.bottom = mDecorationHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal extent follows the parent's padding, not each child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin; e.g. child bottom 100, margin 8 and height 2
            // paint rows 108 to 110.
            int top  = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDecorationHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
