/*
 * Shared base for search-section rows. The constructor inflates the common section layout, keeps
 * the parent's context, then calls initViews. initViews finds the title view and inner list, gives
 * the list a vertical LinearLayoutManager and only then calls the subclass's initAdapter. Because
 * initAdapter runs inside the super constructor, a subclass field initializer runs afterwards and
 * would overwrite what initAdapter assigned.
 */
package cn.melreza.app.home.adapter.searchfunction.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.home.R;
import cn.melreza.app.utils.ViewUtil;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseSearchFunctionHolder<T> extends BaseViewHolder {

    public Context context;
    public RecyclerView functionRecycler;
    public TextView functionNameView;

    public BaseSearchFunctionHolder(ViewGroup parent) {
        super(ViewUtil.inflateView(parent, R.layout.home_item_search_function));
        this.context = parent.getContext();

        initViews();
    }

    public final void initViews() {
        functionNameView = itemView.findViewById(R.id.tvFunctionName);
        functionRecycler = itemView.findViewById(R.id.rvFunction);
        functionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Exceptions from initAdapter are printed and swallowed, so the row is still built even if
        // its adapter was never set.
        try {
            initAdapter(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initAdapter(View itemView);

    /**
     * Called for each item to show; T fixes the item type for each subclass.
     */
    public abstract void bindData(T item, int position);


}
