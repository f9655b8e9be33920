/*
 * Inflates the common section layout but sets up no adapter and binds nothing; the raw base type
 * lets bindData accept any Object.
 */
package cn.melreza.app.home.adapter.searchfunction.holder;

import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends BaseSearchFunctionHolder{

    public EmptyViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initAdapter(View itemView) {

    }

    @Override
    public void bindData(Object item, int position) {

    }
}
