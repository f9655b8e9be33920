/*
 * Supplies the adapter library's load-more footer with its layout and the ids of the three child
 * views it switches between as loading, failed and finished.
 */
package cn.melreza.app.home.view;

import cn.melreza.app.home.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The load-more row under the news lists.
 */
public class HomeLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.home_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.home_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.home_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.home_load_more_end;
    }
}
