/*
 * Shows a row of query-service entries, one grid column per entry. initView sets a top margin and
 * horizontal padding on the list. Each bindData builds a fresh Item list and a new layout manager
 * and adapter for it. A click opens the query-service page for URLs containing
 * "home/queryService", and generic routing for everything else.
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
import cn.melreza.app.home.adapter.HsaCommonSearchAdapter;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-查询服务信息模块
 */
public class HomeHsaCommonSearchHolder extends BaseHomeHolder<NewModuleBean>
    implements BaseQuickAdapter.OnItemChildClickListener {

  public RecyclerView commonRecycler;
  /**
   * Rebuilt on every bind and given to the adapter as its data.
   */
  public List<NewModuleBean.Item> items;
  public boolean visible = true;
  public HsaCommonSearchAdapter searchAdapter;
  /**
   * Set by the constructor and passed to the adapter's setLayoutMode on each bind.
   */
  public int spanCount;

  public HomeHsaCommonSearchHolder(@NonNull ViewGroup parent, int itemLayout, int spanCount) {
    super(parent, itemLayout);
    this.spanCount = spanCount;
  }

  @Override
  public void initView(@NonNull View itemView) {
    commonRecycler = itemView.findViewById(R.id.layout_hsa_common_view);
    // With nested scrolling off, this inner list does not scroll separately from the surrounding
    // home list.
    commonRecycler.setNestedScrollingEnabled(false);

    // Built from the current layout params, so width and height carry over and only the top margin
    // of 8dp is added.
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
        commonRecycler.getLayoutParams()
    );
    layoutParams.setMargins(0, HSADisplayUtils.dip2px(context, 8), 0, 0);
    commonRecycler.setLayoutParams(layoutParams);

    // 12dp of padding on the left and right, none on top or bottom.
    commonRecycler.setPadding(
        HSADisplayUtils.dip2px(context, 12),
        0,
        HSADisplayUtils.dip2px(context, 12),
        0
    );
  }

  @Override
  public void bindData(NewModuleBean moduleBean, int position) {
    // With a null module or null children, items stays empty and no adapter is set up, so whatever
    // adapter was bound before stays in place.
    items = new ArrayList<>();
    if (null != moduleBean && null != moduleBean.getChilds()) {
      List<NewModuleBean.NewChildModuleBean> childItems = moduleBean.getChilds();
      if (!HSAListUtils.isEmpty(childItems)) {
        for (NewModuleBean.NewChildModuleBean childItem : childItems) {
          NewModuleBean.Item item = childItem.getItem();
          // Copies the child's image URL into its Item's back URL, changing the Item object held
          // by the child.
          item.setBackUrl(childItem.getImgUrl());
          items.add(item);
        }
      }
      // The column count equals the item count, so all entries share one row (3 items give 3
      // columns); with no items it falls back to 1, since GridLayoutManager rejects a span count
      // below 1.
      GridLayoutManager layoutManager = new GridLayoutManager(
          itemView.getContext(),
          items.size() > 0 ? items.size() : 1
      );
      commonRecycler.setLayoutManager(layoutManager);
      // A new adapter is made on each bind; layout mode and the click listener are set before the
      // data arrives.
      searchAdapter = new HsaCommonSearchAdapter(null);
      searchAdapter.bindToRecyclerView(commonRecycler);
      searchAdapter.setLayoutMode(spanCount);
      searchAdapter.setOnItemChildClickListener(this);
      searchAdapter.setNewData(items);
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (HSAClickUtils.isFastClick()) {
      return;
    }
    NewModuleBean.Item item = searchAdapter.getItem(position);
    // A substring match: any URL containing this path opens the native query-service page with a
    // fixed key instead of its own address.
    if (
        item.getUrl() != null
            && item.getUrl().contains("home/queryService")
    ) {
      ExtParams extParams = new ExtParams();
      extParams.putString("key", "home_common_search_2");
      Router.openWithParams(context, "native://home/queryService", extParams);
    } else {
      ModuleUtils.openActivityWithBiz((Activity) context, item, "home");
    }
  }

}
