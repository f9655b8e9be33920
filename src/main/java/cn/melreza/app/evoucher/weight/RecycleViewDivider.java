/*
 * Works as an ItemDecoration that reserves dividerHeight pixels under every item and paints a
 * divider band for each attached child. The two-argument constructor checks the orientation and
 * loads the theme's listDivider drawable. The four-argument constructor also sets the height and a
 * filled Paint of the given colour. onDraw picks the band shape by orientation and draws the
 * drawable, if present, then the paint over the same rectangle.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {


    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    private Paint dividerPaint;
    /**
     * Defaults to 2 px, which is kept when the two-argument constructor is used.
     */
    private int dividerHeight =2;


    public RecycleViewDivider(Context context, int orientation) {
        // Any value other than VERTICAL or HORIZONTAL throws IllegalArgumentException.
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Can be null when the theme has no listDivider, and both draw methods check for that.
        divider = a.getDrawable(0);
        a.recycle();


    }

    public RecycleViewDivider(Context context,int orientation,int height,int color){
        // Runs the orientation check and drawable lookup first, so both the theme drawable and
        // this paint may be drawn.
        this(context,orientation);
        this.dividerHeight = height;

         dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
         dividerPaint.setColor(color);
         dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置Item 的间隔
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerHeight below each item whatever the orientation, with nothing added on
        // the other three sides.
        outRect.set(0,0,0,dividerHeight);

    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws bands to the right of each child; the other orientation draws bands below
        // each child.
        if (orientation == RecyclerView.VERTICAL){
            drawVerticalDividers(c,parent);
        }else {
            drawHorizontalDividers(c,parent);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right  = parent.getMeasuredWidth()-parent.getPaddingRight();

        // Only the RecyclerView's current children are visited, so bands are drawn for laid-out
        // rows only.
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 300, bottom margin 0 and height 24 gets a band from 300
            // to 324, spanning the parent's width inside its left and right padding.
            final int top = child.getBottom()+params.bottomMargin;
            final int bottom = top+dividerHeight;

            if (divider!=null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint!=null){
                c.drawRect(left,top,right,bottom,dividerPaint);
            }

        }

    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()-parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i=0;i<childCount;i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each band starts just past the child's right margin and is dividerHeight wide. It
            // spans the parent's height inside its top and bottom padding.
            final int left = child.getRight()+params.rightMargin;
            final int right = left+dividerHeight;

            if (divider!=null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint!=null){
                c.drawRect(left,top,right,bottom,dividerPaint);

            }

        }


    }
}
