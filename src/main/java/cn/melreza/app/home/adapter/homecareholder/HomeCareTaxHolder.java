/*
 * Renders the tax-deduction card: a fixed tag text above a one-per-row list of child modules,
 * where tapping an entry opens its module screen. bindViews builds the adapter and grid, bindData
 * sets the tag and list, and onItemClick reads the childs list that bindData stored.
 */
package cn.melreza.app.home.adapter.homecareholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.homeholder.BaseHomeHolder;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class HomeCareTaxHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemClickListener {
    public TextView tagView;
    public RecyclerView recyclerView;
    public CareTaxAdapter taxAdapter;
    public List<NewModuleBean.NewChildModuleBean> childs;

    public HomeCareTaxHolder(ViewGroup itemView) {
        super(itemView, R.layout.home_item_holder_care_tax);
    }
    @Override
    public void bindViews(View view) {
        tagView = view.findViewById(R.id.tvTaxTag);
        recyclerView = view.findViewById(R.id.rvTax);
        taxAdapter = new CareTaxAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // Each position spans the full span count, so the two-column grid shows one entry per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        taxAdapter.bindToRecyclerView(recyclerView);
        taxAdapter.setOnItemClickListener(this);
    }
    @Override
    public void bindData(NewModuleBean item, int position) {
        tagView.setText("个税大病医疗专项附加扣除");
        childs = item.getChilds();
        taxAdapter.setNewData(childs);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps do nothing until bindData has supplied a non-empty list, and entries without an
        // item are ignored. Every other entry opens with the biz key "carel".
        if (HSAListUtils.isEmpty(childs)) {
            return;
        }
        NewModuleBean.Item item = childs.get(position).getItem();
        if (item == null)
            return;

        ModuleUtils.openActivityWithBiz((Activity) context, item, "carel");
    }
}
