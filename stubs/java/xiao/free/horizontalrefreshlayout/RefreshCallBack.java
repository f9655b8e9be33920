// Stand-in for HorizontalRefreshLayout (xiao.free.horizontalrefreshlayout.RefreshCallBack).
package xiao.free.horizontalrefreshlayout;

public interface RefreshCallBack {
    void onLeftRefreshing();

    void onRightRefreshing();
}
