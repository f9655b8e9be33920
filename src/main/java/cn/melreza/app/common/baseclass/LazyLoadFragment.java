/*
 * Fragment that calls loadData at most once. The call happens at whichever comes second: view
 * creation in onActivityCreated, or a true user-visible hint.
 */
package cn.melreza.app.common.baseclass;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class LazyLoadFragment extends BaseFragment {
    private boolean viewCreated;//布局文件是否创建

    private boolean loaded;//数据是否加载

    private boolean visibleToUser;//是否可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // If no host ever calls setUserVisibleHint with true, visibleToUser stays false and
        // loadData never runs.
        tryLoad();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;

        tryLoad();
    }

    /**
     * 必须布局文件初始化完成、
     * 当前可见并且尚未加载过数据
     */
    public void tryLoad() {
        if (viewCreated && visibleToUser && !loaded) {
            loadData();
            // Set only after loadData returns, so an exception leaves it false and a later tryLoad
            // retries.
            loaded = true;
        }
    }

    /**
     * 加载数据，必须实现。
     */
    protected abstract void loadData();
}
