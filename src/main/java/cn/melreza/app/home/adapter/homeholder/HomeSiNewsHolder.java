/*
 * Shows a module's news list in a scrolling marquee, or a "no news" label when the list is missing
 * or empty, and opens the module's first child screen when the marquee is tapped. bindData first
 * resets the vertical padding from the app font scale, then stores the module in newsModule for
 * onClick and feeds the list to MarqueeAdapter. Scrolling starts only when there are more entries
 * than the adapter shows on one page.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.MarqueeAdapter;
import cn.melreza.app.home.bean.NewsInfoList;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.view.MarqueeView;

import java.util.List;

/*
 * 社保新闻滚动条
 */
public class HomeSiNewsHolder extends BaseHomeHolder<NewModuleBean<NewsInfoList>> implements View.OnClickListener {
    private MarqueeView marqueeView;
    private MarqueeAdapter marqueeAdapter;
    private TextView noNewsView;
    private View paddingGroup;
    /**
     * Holds the last bound module and stays null until the first bindData; onClick checks it
     * before navigating.
     */
    private NewModuleBean<NewsInfoList> newsModule;

    public HomeSiNewsHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void bindViews(View view) {
        paddingGroup = view.findViewById(R.id.beian_group_news);
        marqueeView = view.findViewById(R.id.mv_home_news);
        noNewsView = view.findViewById(R.id.tv_home_no_news);
        marqueeAdapter = new MarqueeAdapter();
        marqueeView.setAdapter(marqueeAdapter);
        marqueeView.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean<NewsInfoList> data, int position) {
        applyContentPadding();
        newsModule = data;
        final NewsInfoList newsInfoList = data.getExtra();
        // A null extra and a null or empty list both take this branch, so the marquee is hidden
        // and the label is shown.
        if (newsInfoList == null || HSAListUtils.isEmpty(newsInfoList.list)) {
            marqueeView.setVisibility(View.GONE);
            noNewsView.setVisibility(View.VISIBLE);
        } else {
            LogUtils.e("NewsTotalRequest", "initNewTextView_size:" + newsInfoList.list.size());
            marqueeAdapter.setItems(newsInfoList.list);
            // For example, if getPageSize() returned 2, five news items would start scrolling,
            // while two items would stay still.
            if (newsInfoList.list.size() > marqueeAdapter.getPageSize()) {
                marqueeView.startScroll();
            }
            if (newsInfoList.list.size() <= 0) {
                marqueeView.setVisibility(View.GONE);
                noNewsView.setVisibility(View.VISIBLE);
            } else {
                marqueeView.setVisibility(View.VISIBLE);
                noNewsView.setVisibility(View.GONE);
            }
        }
    }

    // 根据字体缩放调整上下内边距
    private void applyContentPadding() {
        float scale = SPHelper.getAppTextFont();
        // The comparison is an exact float match: a stored scale of 1.1f gives 7dp and 1.2f gives
        // 6dp. Any other value, including 1.0f, gives 8dp, so larger text gets less vertical
        // padding.
        float height = scale == 1.1f ? 7f : (scale == 1.2f ? 6f : 8f);
        int heightPx = HSADisplayUtils.dip2px(context, height);
        // Left and right padding stay fixed at 12dp whatever the font scale.
        int paddingPx = HSADisplayUtils.dip2px(context, 12f);
        paddingGroup.setPadding(paddingPx, heightPx, paddingPx, heightPx);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mv_home_news) {
            if (newsModule == null) {
                return;
            }
            List<NewModuleBean.NewChildModuleBean> childs = newsModule.getChilds();
            // A tap always opens the first child's item, whichever news entry is currently
            // showing.
            NewModuleBean.Item item = childs.get(0).getItem();
            ModuleUtils.openActivity((Activity) context, item);
        }
    }
}
