/*
 * Sets item offsets for a grid so that horizontal gaps are equal and rows are separated by
 * verticalSpacing. Each item's column is found from its adapter position. Each item then gets a
 * share of the horizontal spacing on its left and right. includeEdge decides whether the outer
 * left, right, top and bottom edges also get spacing.
 */
package cn.melreza.app.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;//spanCount   int   列数
    private boolean includeEdge;
    private int verticalSpacing;

    public RecyclerViewSpacesItemDecoration(int spanCount, int spacing,int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;//列边距
        this.verticalSpacing = verticalSpacing;//行边距
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);// item position
        // This assumes every item spans one column and that rows fill left to right. A spanCount
        // of 0 would divide by zero.
        int column = position % spanCount;// item column
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right values of 30/10,
            // 20/20 and 10/30. That makes every inner gap 30, and both outer edges 30 as well.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing, and every row gets bottom spacing, so no
            // vertical gap is counted twice.
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30, the left/right values are 0/20, 10/10 and 20/0.
            // Inner gaps are still 30, but the outer edges get nothing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets top spacing, and no row gets bottom spacing.
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }

}
