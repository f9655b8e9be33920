/*
 * LoadSir page shown when there is no network, using list_nonetwork_view.
 */
package cn.melreza.app.widget.empty;

import cn.melreza.app.base.R;

import com.kingja.loadsir.callback.Callback;

/**
 * 无网络 空界面
 */
public class NoNetCallback extends Callback {
    @Override public int onCreateView() {
        return R.layout.list_nonetwork_view;
    }
}
