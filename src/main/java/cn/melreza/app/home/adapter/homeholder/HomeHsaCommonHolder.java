/*
 * Shows the bound module's child items in a two-column grid. bindData copies each child's item
 * into the list the adapter holds and refreshes it, and a child-view click opens the item at that
 * adapter position.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NewHsaCommonAdapter;
import cn.melreza.app.home.adapter.RecyclerViewSpacesItemDecoration;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeHsaCommonHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView commonList;
    private NewHsaCommonAdapter commonAdapter;
    /**
     * Declared without an initializer on purpose: an initializer would run after the base
     * constructor's bindViews and replace the list the adapter was given.
     */
    private List<NewModuleBean.Item> items;

    public HomeHsaCommonHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        commonList = view.findViewById(R.id.layout_hsa_common_view);
        GridLayoutManager manager = new GridLayoutManager(view.getContext(), 2);

        // Both spacing values are converted from dp to pixels for the current screen density
        // before the decoration is built.
        commonList.addItemDecoration(new RecyclerViewSpacesItemDecoration(2, HSADisplayUtils.dip2px(context, 12f), HSADisplayUtils.dip2px(context, 11f), false));
        commonList.setLayoutManager(manager);

        items = new ArrayList<>();
        commonAdapter = new NewHsaCommonAdapter(items);
        commonList.setAdapter(commonAdapter);
        commonAdapter.setOnItemChildClickListener(this);

    }

    @Override
    public void bindData(NewModuleBean d, int position) {
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // a module with null or empty children leaves the grid empty.
        items.clear();
        List<NewModuleBean.NewChildModuleBean> childs = d.getChilds();
        if (!HSAListUtils.isEmpty(childs)) {
            for (NewModuleBean.NewChildModuleBean child : childs) {
                items.add(child.getItem());
            }
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NewModuleBean.Item item = (NewModuleBean.Item) commonAdapter.getItem(position);

        // Casts the Context to Activity, so the holder must be inflated inside an Activity.
        ModuleUtils.openActivity((Activity) context, item);

    }
}
