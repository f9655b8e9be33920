/*
 * Shows the child items of one home-page module as a two-column grid. Tapping a child view shows a
 * toast with that item's content text. bindViews wires the RecyclerView, spacing decoration and
 * adapter once. bindData then refills the items list the adapter was built on and calls
 * notifyDataSetChanged, so the adapter must keep reading that same list object.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NewSearchHealthAdapter;
import cn.melreza.app.home.adapter.RecyclerViewSpacesItemDecoration;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 社保查询
 */
public class HomeMedicareHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemChildClickListener {
    public HomeMedicareHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    private RecyclerView recyclerView;
    private NewSearchHealthAdapter adapter;
    private List<NewModuleBean.Item> items = new ArrayList<>();

    @Override
    protected void bindViews(View view) {
        recyclerView = view.findViewById(R.id.m_home_search_health_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The decoration gets the same column count as the layout manager, 2, plus spacing values
        // of 12dp and 11dp converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(2, HSADisplayUtils.dip2px(context, 12f), HSADisplayUtils.dip2px(context, 11f), false));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSearchHealthAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        // Clearing first means a module with null or empty childs leaves the grid empty instead of
        // still showing the previous binding's items.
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
        // The item is read from the holder's own adapter field rather than the callback's adapter
        // parameter, then cast to NewModuleBean.Item.
        ToastUtils.show("HomeMedicareHolder onItemChildClick title:" + ((NewModuleBean.Item)this.adapter.getItem(position)).getContent());
    }
}
