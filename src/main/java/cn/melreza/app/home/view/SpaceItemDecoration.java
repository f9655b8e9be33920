/*
 * Item decoration that sets each item's offsets for a grid of spanCount columns. It divides
 * spacing between neighbouring columns so that every column loses the same width.
 */
package cn.melreza.app.home.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount is a divisor here, so it must not be zero.
        int column = position % spanCount;
        if (includeEdge) {
            // In this mode the item at position 0 gets no offsets at all.
            if (position != 0) {
                // Example with spanCount 3 and spacing 30: column 1 gets left 30 - 10 = 20 and
                // right 60 / 3 = 20.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                outRect.top = spacing;
                outRect.bottom = spacing;
            }
        } else {
            // Same numbers, edges excluded: column 0 gets 0 and 20, column 1 gets 10 and 10,
            // column 2 gets 20 and 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Items in the first row get no top offset.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
