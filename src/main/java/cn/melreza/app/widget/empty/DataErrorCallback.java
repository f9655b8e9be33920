/*
 * LoadSir page shown when loading data fails, using list_data_error_view.
 */
package cn.melreza.app.widget.empty;

import cn.melreza.app.base.R;

import com.kingja.loadsir.callback.Callback;

public class DataErrorCallback extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.list_data_error_view;
    }
}
