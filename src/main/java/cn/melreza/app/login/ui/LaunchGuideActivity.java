/*
 * Shows a first-launch guide of five swipeable pages in a banner. A button on the last page
 * records that the guide was seen and moves to the home screen. pageData holds the values 1 to 5,
 * and the adapter uses each value as the view type, so onCreateHolder inflates a separate layout
 * for each page. A page-change listener recolours the indicator while swiping and switches the
 * indicator setting on the last page. If a user is signed in, gotoHome fires a request for
 * reimbursement data without waiting for it, then opens home and closes the guide.
 */
package cn.melreza.app.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.ReimbursementBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.UnitConfigDataManager;
import cn.melreza.app.utils.ViewUtil;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RoundLinesIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import request.ReimbursementRequest;

/**
 * 启动导航
 *
 */
@RouterTarget(desc = "启动导航", match = "/launchguide", tag = "launchguide")
public class LaunchGuideActivity extends BaseActivity {

    public final String TAG = "LaunchGuideActivity";

    public ArrayList<Integer> pageData;
    public Banner banner;
    public RoundLinesIndicator indicator;
    /**
     * Looked up once when the activity object is created; gotoHome checks it for null before using
     * it.
     */
    public UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    /**
     * These page values double as adapter view types, so they must stay distinct and match the
     * cases in onCreateHolder.
     */
    @IntDef({GuidePage.PAGE_ONE,
            GuidePage.PAGE_TWO,
            GuidePage.PAGE_THREE,
            GuidePage.PAGE_FOUR,
            GuidePage.PAGE_FIVE})
    public @interface GuidePage {
        int PAGE_ONE = 1;
        int PAGE_TWO = 2;
        int PAGE_THREE = 3;
        int PAGE_FOUR = 4;
        int PAGE_FIVE = 5;
    }

    public LaunchGuideActivity() {
        pageData = new ArrayList<>();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        pageData = new ArrayList<>();
        // The loop adds 1 through 5 in order, so list index i holds page value i + 1; for example,
        // index 4 holds PAGE_FIVE.
        for (int i = GuidePage.PAGE_ONE; i <= GuidePage.PAGE_FIVE; i++) {
            this.pageData.add(i);
        }
    }

    @Override
    public void injectViews() {
        super.injectViews();
        banner = bindView(R.id.banner);
        banner.setAdapter(new BannerPageAdapter(this.pageData));

        indicator = new RoundLinesIndicator(this);
        IndicatorConfig indicatorConfig = indicator.getIndicatorConfig();
        banner.setIndicator(indicator).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The selected colour is chosen from the position reported while scrolling.
                // Positions 0 and 3 share one colour and 1 and 2 each have their own. Position 4
                // falls to default and keeps whichever colour was set last.
                switch (position) {
                    case 0:
                        indicatorConfig.setSelectedColor(Color.parseColor("#3B71E8"));
                        break;
                    case 1:
                        indicatorConfig.setSelectedColor(Color.parseColor("#FAB560"));
                        break;
                    case 2:
                        indicatorConfig.setSelectedColor(Color.parseColor("#F14872"));
                        break;
                    case 3:
                        indicatorConfig.setSelectedColor(Color.parseColor("#3B71E8"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With five pages the last index is 4. Only that page sets the indicator with
                // false; every other page sets it with true.
                if (position == pageData.size() - 1) {
                    banner.setIndicator(indicator, false);
                } else {
                    banner.setIndicator(indicator, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }).addBannerLifecycleObserver(this);//添加生命周期观察者
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_login_activity_launch_guide);
        ActionBarUtils.hideActionBar(this);
        configStatusBar();
    }

    @Override
    public boolean isContentBehindStatusBar() {
        return true;
    }

    public final void gotoHome() {
        try {
            // 已登录时请求首页报销信息
            if(userService != null && userService.isLogin()){

                ReimbursementRequest request = new ReimbursementRequest();
                request.schedule(LaunchGuideActivity.this, new ApiCallback<ReimbursementBean>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject, ReimbursementBean reimbursementBean) {
                        // 存储首页赔付
                        UnitConfigDataManager.getInstance().setReimbursementBean(reimbursementBean);
                    }
                });
            }

            Router.open(this, "native://home/home");
            this.finish();
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "gotoHome", t);
        }
    }

    public class BannerPageAdapter extends BannerAdapter<Integer, BannerPageAdapter.GuideViewHolder> implements View.OnClickListener {

        public BannerPageAdapter(List<Integer> datas) {
            super(datas);
        }

        @Override
        public void onBindView(GuideViewHolder holder, Integer data, int position, int size) {

        }

        @Override
        public GuideViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case GuidePage.PAGE_ONE:
                    return new GuideViewHolder(ViewUtil.inflateView(parent, R.layout.m_login_item_holder_guide_1));
                case GuidePage.PAGE_TWO:
                    return new GuideViewHolder(ViewUtil.inflateView(parent, R.layout.m_login_item_holder_guide_2));
                case GuidePage.PAGE_THREE:
                    return new GuideViewHolder(ViewUtil.inflateView(parent, R.layout.m_login_item_holder_guide_3));
                case GuidePage.PAGE_FOUR:
                    return new GuideViewHolder(ViewUtil.inflateView(parent, R.layout.m_login_item_holder_guide_4));
                case GuidePage.PAGE_FIVE:
                    View pageFiveView = ViewUtil.inflateView(parent, R.layout.m_login_item_holder_guide_5);
                    // Only page five wires a click handler, which is the adapter's own onClick.
                    pageFiveView.findViewById(R.id.btnEnjoin).setOnClickListener(this);
                    return new GuideViewHolder(pageFiveView);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // getRealData maps the banner position to its data value, so the view type is the page
            // number 1 to 5 rather than the position.
            return getRealData(position);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnEnjoin) {
                // The flag is written before gotoHome runs, so it stays set even when gotoHome's
                // navigation throws.
                SPHelper.setLaunchGuideFlag(true);
                gotoHome();
            }
        }

        public class GuideViewHolder extends RecyclerView.ViewHolder {
            public GuideViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

}
