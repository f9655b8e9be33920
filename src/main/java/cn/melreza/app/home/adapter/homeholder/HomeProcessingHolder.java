/*
 * Shows a module's child items as a four-column grid of business entries and opens the configured
 * screen for an item whose child view is tapped. bindViews builds the list, adapter, spacing
 * decoration and layout manager. bindData refills the list in place and notifies the adapter, so
 * the holder and the adapter share one list.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NewBizAdapter;
import cn.melreza.app.home.adapter.RecyclerViewSpacesItemDecoration;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 经办信息
 */
public class HomeProcessingHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemChildClickListener {
    public HomeProcessingHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    private RecyclerView recyclerView;
    private NewBizAdapter adapter;
    private List<NewModuleBean.Item> items;

    @Override
    protected void bindViews(View view) {
        // items must exist before the adapter is built on it. bindData later clears and refills
        // this same object rather than replacing it.
        items = new ArrayList<>();
        adapter = new NewBizAdapter(items);
        recyclerView = view.findViewById(R.id.m_home_biz_rv);
        // The decoration below is given the same column count, 4, with spacing values of 0dp and
        // 24dp converted to pixels.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        //设置item之间的间隔
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(4, HSADisplayUtils.dip2px(context, 0f),
                HSADisplayUtils.dip2px(context, 24f), false));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        // Clearing first means null or empty childs produce an empty grid rather than stale
        // entries.
        items.clear();
        List<NewModuleBean.NewChildModuleBean> childs = data.getChilds();
        if (!HSAListUtils.isEmpty(childs)) {
            for (NewModuleBean.NewChildModuleBean child : childs) {
                items.add(child.getItem());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // This holder reads the item through the adapter passed to the callback and casts it.
        // openActivity needs context to be an Activity.
        NewModuleBean.Item item = (NewModuleBean.Item)adapter.getItem(position);
        ModuleUtils.openActivity((Activity)context, item);
    }
}
