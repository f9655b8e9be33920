/*
 * Shows a module's latest-notice text in one TextView and, on tap, opens the notice's link through
 * the common web-view route. bindData stores the link in clickUrl, which onClick reads later, so a
 * tap always acts on the module bound most recently.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.LatestNoticeBean;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

/*
 * 最新消息
 */
public class HomeNoticeHolder extends BaseHomeHolder<NewModuleBean<LatestNoticeBean>> implements View.OnClickListener {
    private TextView noticeView;
    private String clickUrl;

    public HomeNoticeHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void bindViews(View view) {
        noticeView = view.findViewById(R.id.m_home_public_notice_tv);
        noticeView.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean<LatestNoticeBean> data, int position) {
        LatestNoticeBean extra = data.getExtra();
        if (extra != null) {
            noticeView.setText(extra.getNotcInfo());
            clickUrl = extra.getClikUrl();
        } else {
            noticeView.setText("暂无最新消息");
            clickUrl = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_home_public_notice_tv) {
            // A null or empty link returns early, so no web page is opened.
            if (TextUtils.isEmpty(clickUrl)) {
                return;
            }
            ExtParams extParams = new ExtParams();
            // The link reaches the web view under the "targetUrl" key of the route parameters.
            extParams.putString("targetUrl", clickUrl);
            Router.route(context, "native://webview/commonWeb", extParams);
        }
    }
}
