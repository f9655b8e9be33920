/*
 * LoadSir page shown when a request times out, using empty_timeout_view.
 */
package cn.melreza.app.widget.empty;

import cn.melreza.app.base.R;

import com.kingja.loadsir.callback.Callback;

public class TimeOutCallback extends Callback {
    @Override public int onCreateView() {
        return R.layout.empty_timeout_view;
    }
}
