package cn.melreza.app.home.adapter;

/**
 * Follows the scrolling of a news list.
 */
public interface NewsScrollListener {
    void onScrollStateChanged(int newState);

    void onScrolled(int dx, int dy);
}
