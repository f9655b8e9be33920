/*
 * Shows the lower part of the notice and activity block as a list of configured entries. initView
 * sets up the list once. bindData refills childItems with the filtered children and gives that
 * list to the adapter. onItemClick uses the clicked position to index the same list and opens the
 * entry through ModuleUtils with source "home".
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NoticeActivityBottomAdapter;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeActivityBottomHolder extends BaseHomeHolder<NewModuleBean>
        implements BaseQuickAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public NoticeActivityBottomAdapter bottomAdapter;
    /**
     * Given to the adapter as its data and refilled in place, so adapter positions index this list
     * directly.
     */
    public List<NewModuleBean.NewChildModuleBean> childItems = new ArrayList<>();

    public HomeNoticeActivityBottomHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.home_item_holder_notice_activity_bottom);
    }

    @Override
    public void initView(@NonNull View itemView) {
        recyclerView = itemView.findViewById(R.id.rv);

        // 创建分组管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        // 表示占几个
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Returning the full span count of 2 for every position makes each entry fill a
                // row, so the grid shows a single column.
                return layoutManager.getSpanCount();
            }
        });
        // Spacing between cells is 10dp converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, HSADisplayUtils.dip2px(context, 10f), false));

        recyclerView.setLayoutManager(layoutManager);
        bottomAdapter = new NoticeActivityBottomAdapter();
        bottomAdapter.bindToRecyclerView(recyclerView);
        bottomAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean moduleBean, int position) {
        // Cleared first so that rebinding a recycled holder replaces the entries instead of
        // appending to them.
        childItems.clear();
        List<NewModuleBean.NewChildModuleBean> moduleBeans = ModuleUtils.filterChildItemBean(moduleBean.getChilds());
        childItems.addAll(moduleBeans);
        bottomAdapter.setNewData(childItems);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps inside the fast-click window are dropped.
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        try {
            // An index outside childItems throws and is caught below, so the tap does nothing.
            NewModuleBean.NewChildModuleBean childModuleBean = childItems.get(position);
            NewModuleBean.Item item = childModuleBean.getItem();
            ModuleUtils.openActivityWithBiz((Activity) context, item, "home");
        } catch (Exception e) {
            // Failures are printed and the tap is ignored.
            e.printStackTrace();
        }
    }
}
