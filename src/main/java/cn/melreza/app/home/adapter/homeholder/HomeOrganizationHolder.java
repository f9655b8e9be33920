/*
 * Lays out a module's child items as a four-column grid and opens the screen each item configures
 * when one of its child views is tapped. bindViews creates the items list and hands that same
 * instance to the adapter. bindData clears and refills the list from the module's childs and then
 * notifies the adapter, so the grid always reflects the latest binding.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NewOrganizationAdapter;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 新版组织机构导航
 */

public class HomeOrganizationHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemChildClickListener {
    public HomeOrganizationHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    private RecyclerView recyclerView;
    private NewOrganizationAdapter adapter;
    private List<NewModuleBean.Item> items;

    @Override
    protected void bindViews(View view) {
        recyclerView = view.findViewById(R.id.layout_organization_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The list is created before the adapter because the adapter is built on this exact
        // instance, and bindData mutates it in place.
        items = new ArrayList<>();
        adapter = new NewOrganizationAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        items.clear();
        List<NewModuleBean.NewChildModuleBean> childs = data.getChilds();
        if (!HSAListUtils.isEmpty(childs)) {
            // Each child contributes only its Item, and the order of childs sets the grid order,
            // filling each row of four before the next.
            for (NewModuleBean.NewChildModuleBean child : childs) {
                items.add(child.getItem());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from this holder's adapter field. context is cast to Activity, so the
        // holder must be created with an Activity context.
        NewModuleBean.Item item = this.adapter.getItem(position);
        ModuleUtils.openActivity((Activity)context, item);
    }
}
