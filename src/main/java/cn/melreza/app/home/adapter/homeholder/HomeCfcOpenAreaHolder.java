/*
 * Shows a fixed rich-text link row whose text is set once when views are bound, so bindData has
 * nothing to do; a tap opens the home-page config screen for one group and key.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ModuleUtils;

public class HomeCfcOpenAreaHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {
    private TextView newsView;
    public HomeCfcOpenAreaHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        newsView=view.findViewById(R.id.m_home_public_news_tv);
        newsView.setOnClickListener(this);

        // Html.fromHtml turns the font tag into a color span, so the second phrase is drawn in
        // blue.
        newsView.setText(Html.fromHtml("医保电子凭证 <font color='#4285F4'>已开通地区查询</font>"));
    }

    @Override
    public void bindData(NewModuleBean d, int position) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.m_home_public_news_tv){
            // Casts the holder's Context to Activity, so the parent view must belong to an
            // Activity.
            ModuleUtils.openHomePageConfigActivity((Activity) context, "开通地区", "cfc_open_area_grp", "open_area");
        }
    }
}
