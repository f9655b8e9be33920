/*
 * LoadSir page shown when a list has no data, using list_empty_view.
 */
package cn.melreza.app.widget.empty;

import cn.melreza.app.base.R;

import com.kingja.loadsir.callback.Callback;

public class DataEmptyCallback extends Callback{
    @Override public int onCreateView() {
        return R.layout.list_empty_view;
    }
}
