/*
 * Base for home-list row holders: each constructor keeps the item view's Context and calls
 * initView, which passes the view to the subclass's bindViews; bindData then fills the row for one
 * item and position.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import cn.melreza.app.utils.ViewUtil;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseHomeHolder<T> extends BaseViewHolder {

    protected Context context;

    public BaseHomeHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(ViewUtil.inflateView(parent, layoutId));
        context = parent.getContext();
        initView();
    }

    public BaseHomeHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        initView();
    }

    /**
     * Called from the constructors, so it runs before any subclass field initializers; an
     * exception from bindViews is only printed, which leaves every view it hadn't reached unset.
     */
    protected void initView() {
        try {
            bindViews(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void bindViews(View view);

    public abstract void bindData(T data,int pos);
}
