/*
 * Computes item offsets for a grid RecyclerView so that every column keeps the same width. The
 * uniform spacing is used whenever it is non-zero; otherwise the separate horizontal and vertical
 * pair is used. With includeEdge the outer edges get spacing too, and without it only the gaps
 * between items do.
 */
package cn.melreza.app.personal.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager的item间距设置类
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean includeEdge;

    /**
     * horizontalSpacing and verticalSpacing stay 0 here. A non-zero spacing selects the uniform
     * branches.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * spacing stays 0, which sends getItemOffsets down the separate horizontal/vertical branches.
     */
    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * 获取item的偏移设置
     *
     * @param outRect 就是Rect四边的坐标
     * @param view    当前view
     * @param parent  父view
     * @param state   RecyclerView state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Taking the column from position % spanCount assumes every item fills exactly one span.
        int column = position % spanCount; // item column
        if (includeEdge) {
            if (spacing == 0) {
                //设置包含边缘
                outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
                outRect.right = (column + 1) * horizontalSpacing / spanCount;

                // Only the first row gets top spacing, and every item gets bottom spacing, so rows
                // are one spacing apart and the last row has a bottom edge.
                if (position < spanCount) { // top edge
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing; // item bottom
            } else {
                // Take spanCount 3 and spacing 30. Column 0 gets left 30 and right 10, column 1
                // gets 20 and 20, and column 2 gets 10 and 30. Each inner gap adds up to 30, and
                // every cell loses 40 px in total.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        } else {
            if (spacing == 0) {
                outRect.left = column * horizontalSpacing / spanCount;
                outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = verticalSpacing; // item top
                }
            } else {
                // Take spanCount 3 and spacing 30. Column 0 gets left 0 and right 20, column 1
                // gets 10 and 10, and column 2 gets 20 and 0. Gaps stay 30, the outer edges stay
                // flush, and each cell loses 20 px.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get top spacing. No bottom offset is set in this mode, so
                // the last row touches the bottom edge.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
