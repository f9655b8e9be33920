/*
 * Shows the result of a settlement passed in as the "SettleResult" extra: the fee total, the
 * personal-account and fund amounts, the trace number, the organization and a reformatted time. A
 * banner row is also built from the "SETTLE_PAGE_CONFIG"/"settlement_banner" module config. The
 * URLs are gathered on a ThreadPoolManager thread and handed back to the UI thread, where
 * showBanner either sets up the Banner or hides it. The childModules list gathered in that step is
 * read again, by position, for both tracking payloads and click targets. The buttons copy the
 * trace number, open a web page or go home, and the two main buttons and each banner page carry
 * HSATracker spm IDs.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melreza.app.bean.SettleResultBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.Utils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import netconfig.AppConfig2;
import com.bumptech.glide.Glide;

/**
 * @Description 结算结果
 */
@RouterTarget(desc = "结算结果", match = "/settle_result", tag = "settle_result")
public class SettleResultActivity extends BaseActivity implements View.OnClickListener {
    public SettleResultBean settleResultBean;

    /**
     * References to the result views, assigned in injectViews; the tags after tv_settle_result_ in
     * their ids match the field names.
     */
    public TextView totalText, statusText, gzzfText, jjzfText, orderNoText, organizationText, timeText;
    public TextView orderNoCopyText;
    public Button balanceButton, homeButton;
    public Banner banner;

    @Override
    public String getSpmId() {
        return "a4774.b127998";
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        settleResultBean = bindExtra("SettleResult", true, new SettleResultBean());
    }
    @Override
    public void injectViews() {
        super.injectViews();
        totalText = (TextView) findViewById(R.id.tv_settle_result_total);
        statusText = (TextView) findViewById(R.id.tv_settle_result_statue);
        gzzfText = (TextView) findViewById(R.id.tv_settle_result_gzzf);
        jjzfText = (TextView) findViewById(R.id.tv_settle_result_jjzf);
        orderNoText = (TextView) findViewById(R.id.tv_settle_result_orderno);
        organizationText = (TextView) findViewById(R.id.tv_settle_result_organization);
        timeText = (TextView) findViewById(R.id.tv_settle_result_time);
        orderNoCopyText = (TextView) findViewById(R.id.tv_settle_result_orderno_copy);
        balanceButton = (Button) findViewById(R.id.btn_settle_result_balance);
        homeButton = (Button) findViewById(R.id.btn_settle_result_home);
        banner = (Banner) bindView(R.id.banner);

        // The views are filled only when the fee sum is non-empty; otherwise every view keeps
        // whatever text the layout gives it. Amounts get a "￥" prefix, so a fee sum of "12.50"
        // shows as "￥12.50".
        if(settleResultBean != null && !TextUtils.isEmpty(settleResultBean.getFeeSumamt())){
            totalText.setText("￥" + settleResultBean.getFeeSumamt());
            gzzfText.setText("￥" + settleResultBean.getPsnAcctPay());
            jjzfText.setText("￥" + settleResultBean.getFundPay());
            orderNoText.setText(settleResultBean.getBizTraceNo());
            organizationText.setText(settleResultBean.getOrgName());
            // Reformats the trace time from the compact 14-digit yyyyMMddHHmmss pattern into a
            // pattern with year, month and day labels and colon-separated time.
            timeText.setText(HSADateUtils.dateStrFormatChange(settleResultBean.getBizTraceTime(), "yyyyMMddHHmmss", "yyyy年MM月dd日 HH:mm:ss"));
        }
        // Banner loading starts here and finishes later, on the UI thread, through showBanner.
        initBanner();
        bindSpmTracking();
    }

    public final void bindSpmTracking(){
        // Balance and home buttons share the page spm prefix and differ only in the last segment.
        HSATracker.bindClick(balanceButton, "a4774.b127998.c423272.d590792");
        HSATracker.bindClick(homeButton, "a4774.b127998.c423272.d590793");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_settle_result_orderno_copy){
            // The copy is skipped when the trace number is empty, so nothing empty reaches the
            // clipboard.
            if(!TextUtils.isEmpty(settleResultBean.getBizTraceNo())){
                Utils.copyStr(this, settleResultBean.getBizTraceNo());
            }
        }else if(v.getId() == R.id.btn_settle_result_balance){
            ExtParams extParams = new ExtParams();
            // The web view gets the H5 base URL plus a fixed page path whose query flags turn off
            // the page's own nav bar.
            extParams.putString("targetUrl", AppConfig2.getInstance().getBaseH5Url()
                    + "hsafront-tab/#/medical-enquiries/summary-per-info?app_disable_navbar=1&newFlag=1&contKey=query_insured_info&shareStas=1");
            Router.open(this, "native://webview/commonWeb", extParams);
        }else if(v.getId() == R.id.btn_settle_result_home){
            Router.open(this, "native://home/home");
            // After opening home, this result page is finished, so pressing back from home does
            // not return to it.
            finish();
        }else if(v.getId() == R.id.actionbar_home_btn){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_vouvher_activity_settle_result);
        configActionBar();
        setClickListeners();
    }

    private void setClickListeners() {
        orderNoCopyText.setOnClickListener(this);
        balanceButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    private void configActionBar() {
        // Back arrow used as the action bar's home icon; the title is passed in as a fixed string.
        Drawable homeDrawable = getResources().getDrawable(R.drawable.back2);
        ActionBarUtils.wrapCustomActionBarAll(this, getSupportActionBar(), "", homeDrawable, "医保支付结果", null, null);
    }

    /**
     * Filled on the pool thread by loadBannerUrls and read on the UI thread by getChildItem for
     * banner binding and clicks.
     */
    public List<NewModuleBean.NewChildModuleBean> childModules;

    public List<String> bannerUrls = new ArrayList<>();

    /**
     * Uses the banner position as an index into childModules; returns null while the list has not
     * been loaded.
     */
    public final NewModuleBean.Item getChildItem(int position){
        if(childModules != null){
            return childModules.get(position).getItem();
        }
        return null;
    }

    /**
     * Runs on the pool thread started by loadBannerUrlsAsync; the callback is handed to the UI
     * thread. bannerUrls is appended to and never cleared, so a second call adds to the URLs
     * already held.
     */
    public final void loadBannerUrls(BannerUrlsCallback callback) {
        List<NewModuleBean.NewChildModuleBean> moduleBeanList = ModuleUtils.getEnableChildsByModuleKey("SETTLE_PAGE_CONFIG", "settlement_banner");
        // The callback is invoked only inside this block, so when the module lookup returns null,
        // showBanner is never called and the banner keeps its layout visibility.
        if(moduleBeanList != null) {
            childModules = ModuleUtils.filterEnableChildItemBean(moduleBeanList);
            if(childModules != null){
                for (int i = 0; i < childModules.size(); i++) {
                    NewModuleBean.NewChildModuleBean childModule = childModules.get(i);
                    if (childModule != null) {
                        NewModuleBean.Item item = childModule.getItem();
                        if (item != null) {
                            bannerUrls.add(item.getImgUrl());
                        }
                    }
                }
            }
            if(null!=callback) {
                runOnUiThread(() -> callback.onUrlsLoaded(bannerUrls));
            }
        }

    }

    public final void showBanner(List<String> urls){
        // A null or empty URL list hides the banner with GONE, so it takes no space.
        if(urls!=null&&!urls.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            setupBanner(urls);
        }else{
            banner.setVisibility(View.GONE);
        }
    }

    public final void openBannerModule(Object data, int pos) {
        // The position from the banner listener picks the child item, and it is opened with the
        // "settlement" biz tag.
        ModuleUtils.openActivityWithBiz(this,getChildItem(pos ),"settlement");
    }

    public final void loadBannerUrlsAsync(BannerUrlsCallback callback) {

        try {
            // Only exceptions raised while handing the task to the pool are caught here; anything
            // thrown later inside loadBannerUrls runs on the pool thread, outside this try.
            ThreadPoolManager.getInstance().execute(() -> loadBannerUrls(callback));

        }catch (Exception e){
            HSALogUtils.e("loadBannerImageUrls error", e.getMessage());
        }
    }

    public final void initBanner() {
        loadBannerUrlsAsync(this::showBanner);
    }


    public final void setupBanner(List<String> bannerList) {
        // Adds a circle page indicator and an adapter over the loaded URLs; each call replaces the
        // previous adapter.
        banner.setIndicator(new CircleIndicator(this));
        banner.setAdapter(new BannerImageAdapter<String>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // Loads each URL into the page's image, tied to this activity's lifecycle through
                // Glide.with.
                Glide.with(SettleResultActivity.this).load(data).into(holder.imageView);
                Map<String, String> payload = new HashMap<>();
                NewModuleBean.Item item = getChildItem(position );
                if (item != null) {
                    // Missing content or sub key is sent as an empty string, so the payload holds
                    // both keys whenever an item exists and neither when getChildItem returns
                    // null.
                    payload.put("content", TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                    payload.put("bannerKey", !TextUtils.isEmpty(item.getSubKey()) ? item.getSubKey() : "");
                }
                // The position is appended to the spm ID, so page 2 is tracked as "...d590795_2".
                String spmId = "a4774.b127998.c423274.d590795_" + position;
                HSATracker.bindView(holder.itemView,  spmId , payload);

            }

        });


        banner.setOnBannerListener(this::openBannerModule);


    }

    /**
     * Lets loadBannerUrls return the URL list without knowing what the caller does with it;
     * initBanner passes showBanner.
     */
    public interface BannerUrlsCallback{
        void onUrlsLoaded(List<String> urls);
    }
}
