/*
 * A SmartRefreshLayout that builds its own RecyclerView in code and adds it as a child. init gives
 * the list match-parent size and a LinearLayoutManager, and adds a HorizontalItemDecoration when
 * the dividerHeight attribute is positive. The public methods pass the adapter and any extra
 * decorations on to that inner list. doFinish ends whichever refresh or load-more is currently
 * running.
 */
package cn.melreza.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.base.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 带下拉刷新和上拉加载的recyclerview
 *
 * dividerHeight & dividerColor 参数可以配置
 */
public class RecyclerViewWithRefresh extends SmartRefreshLayout {

    private RecyclerView mRecyclerView;

    public RecyclerViewWithRefresh(Context context) {
        this(context, null);
    }

    public RecyclerViewWithRefresh(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is not passed on; both the super call and the attribute reading use only attrs.
     */
    public RecyclerViewWithRefresh(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context);

        ViewGroup.LayoutParams recyclerViewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        // attrs is null when the one-argument constructor is used, and then both default values
        // below apply.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewWithRefresh);

        //分割线高度
        int dividerHeight = (int) array.getDimension(R.styleable.RecyclerViewWithRefresh_dividerHeight, 0);
        //分割线颜色
        int dividerColor = array.getColor(R.styleable.RecyclerViewWithRefresh_dividerColor, Color.parseColor("#f5f5f5"));

        // A zero height, which is also the default when the attribute is missing, adds no
        // decoration.
        if(dividerHeight > 0) {
            HorizontalItemDecoration itemDecoration = new HorizontalItemDecoration(dividerHeight, dividerColor);
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        // Recycled only after both values are read; the TypedArray must not be used after this.
        array.recycle();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        addView(mRecyclerView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void doFinish() {
        // The two checks run in sequence, and only the call that matches the current state takes
        // effect.
        if(getState() == RefreshState.Loading) {
            finishLoadMore();
        }
        if(getState() == RefreshState.Refreshing) {
            finishRefresh();
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

}
