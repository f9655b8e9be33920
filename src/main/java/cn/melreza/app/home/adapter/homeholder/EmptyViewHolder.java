/*
 * Placeholder row holder that inflates the given layout but binds neither views nor data.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends BaseHomeHolder {

    public EmptyViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    public void bindData(Object data, int pos) {

    }
}
