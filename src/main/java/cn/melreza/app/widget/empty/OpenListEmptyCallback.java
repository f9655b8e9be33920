/*
 * Reuses the filing empty-state layout and relabels its button with a refresh prompt when
 * attached. This class attaches no click handler to that button.
 */
package cn.melreza.app.widget.empty;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.base.R;

import com.kingja.loadsir.callback.Callback;

public class OpenListEmptyCallback extends Callback {
    @Override
    public int onCreateView() {
        return R.layout.list_empty_record_view;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        ((TextView)view.findViewById(R.id.start_publish_record_bt)).setText("点击刷新");
    }
}
