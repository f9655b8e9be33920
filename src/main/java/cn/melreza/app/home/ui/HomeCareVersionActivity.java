/*
 * Shows a care-mode home screen: a pull-to-refresh list of page modules plus a label naming the
 * user's insured place. injectViews binds the views, fills the label, then shows the modules
 * cached under "HOME_CARE_PAGE_CONFIG", falling back to a network fetch when that cache is empty.
 * A successful fetch stores the new config before showing it, and a failed fetch redisplays
 * whatever is cached. EventBus events and a flag checked in onResume both lead back to
 * refreshInsuredCity. A picked city comes back through onActivityResult under REQUEST_CHOOSE_CITY.
 */
package cn.melreza.app.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.dao.bean.NewModuleDataBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.HomeCareAdapter;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.ViewUtil;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import event.Event;

import org.greenrobot.eventbus.ThreadMode;

import cn.melreza.app.request.ModuleListRequest;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

@RouterTarget(
        desc = "关怀版",
        match = "/homeCare",
        tag = "homeCare"
)
public class HomeCareVersionActivity extends BaseActivity implements View.OnClickListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView moduleList;
    public TextView cityView;
    public View footerView;
    public HomeCareAdapter adapter;
    public static final int REQUEST_CHOOSE_CITY = 11;
    public UserService userService;

    {
        // The instance initializer runs during construction, before any lifecycle method, so
        // userService is set by the time injectViews calls refreshInsuredCity.
        userService = Router.getService("PersonalModule", "userService", UserService.class);
    }

    @Override
    public View attachLoadSir() {
        // Returns the refresh layout as the view whose content is swapped for loading, empty and
        // success states by showCallback and showSuccessCallback.
        return this.bindView(R.id.smart_refresh);
    }

    /**
     * Cache first: the loading indicator is shown only on the network fallback, since nothing is
     * on screen yet at that point.
     */
    public final void loadCachedModules() {
        List<NewModuleBean> modules = ModuleUtils.getPageConfig("HOME_CARE_PAGE_CONFIG");
        if (!HSAListUtils.isEmpty(modules)) {
            this.setModules(modules);
            this.finishRefreshAndScrollTop();
        } else {
            this.fetchModules(true);
        }

    }

    /**
     * Maps the insured list to a label state: 0 shows the placeholder, 1 shows the only org's
     * name, and 2 shows the first org's name and enables the label. For example, three insured
     * orgs give count 3, state 2, and the label shows list.get(0).
     */
    public void refreshInsuredCity() {
        if (!this.userService.isLoggedIn()) {
            this.updateCityText(0, "");
        } else {
            List<InsuredOrgItem> list = UserHelper.getInstance().getInsureds();
            int count = list.size();
            if (count == 0) {
                this.updateCityText(0, "");
            } else if (count == 1) {
                this.updateCityText(1, (String) ViewUtil.getOrgNameWithStatus(this, list.get(0)));
            } else {
                this.updateCityText(2, (String) ViewUtil.getOrgNameWithStatus(this, list.get(0)));
            }
        }
    }

    /**
     * State 0 ignores text. Only state 2 calls setEnabled(true), and nothing here disables the
     * label again.
     */
    public final void updateCityText(int state, String text) {
        if (this.cityView != null) {
            if (state == 0) {
                this.cityView.setText("参保地");
            } else if (state == 1) {
                this.cityView.setText(text);
            } else {
                this.cityView.setText(text);
                this.cityView.setEnabled(true);
            }

        }
    }

    public final void finishRefreshAndScrollTop() {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
        // moduleList is not null-checked, so this must run only after injectViews has bound it.
        this.moduleList.smoothScrollToPosition(0);
    }

    public final void fetchModules(boolean showLoading) {
        if (showLoading) {
            this.showLoading();
        }
        ModuleListRequest request = new ModuleListRequest("");
        request.schedule(this, new ApiCallback<NewModuleDataBean>() {
            public void onSuccess(JsonObject json, NewModuleDataBean responseData) {
                HomeCareVersionActivity.this.dismissLoading();
                List<NewModuleBean> modules = responseData.getHomeCarePage();
                // The whole response is saved as the page config before display, so the next
                // loadCachedModules reads this data.
                ModuleUtils.setPageConfig(responseData);
                HomeCareVersionActivity.this.setModules(modules);
                HomeCareVersionActivity.this.finishRefreshAndScrollTop();
            }

            public void onFailed(Throwable error) {
                HomeCareVersionActivity.this.dismissLoading();
                // On failure the cached config is shown instead. If it is empty, setModules
                // switches to the empty state.
                HomeCareVersionActivity.this.setModules(ModuleUtils.getPageConfig("HOME_CARE_PAGE_CONFIG"));
                HomeCareVersionActivity.this.finishRefreshAndScrollTop();
            }
        });
    }

    /**
     * Returns quietly until the adapter exists. An empty or null list shows the empty state and
     * drops the footer. A non-empty list replaces the modules and adds the footer only when none
     * is attached, so repeated refreshes never stack footers. Exceptions are printed, not
     * rethrown.
     */
    public final void setModules(List<NewModuleBean> modulesList) {
        try {
            if (this.adapter == null) {
                return;
            }
            if (HSAListUtils.isEmpty(modulesList)) {
                this.showCallback(DataEmptyCallback.class);
                if (this.adapter.getFooterLayout() != null) {
                    this.adapter.removeAllFooterView();
                }
            } else {
                this.showSuccessCallback();
                this.adapter.resetModules(modulesList);
                if (this.adapter.getFooterLayoutCount() == 0) {
                    ViewUtil.safeAddFooterView(this.adapter, this.footerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReloadEvent(View view) {
        // A reload from the error or empty view shows the loading indicator, while pull-to-refresh
        // passes false because the refresh header already shows progress.
        this.fetchModules(true);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        this.bindView(R.id.ivBack).setOnClickListener(this);
        this.cityView = (TextView) this.bindView(R.id.tvCity);
        this.cityView.setOnClickListener(this);
        this.refreshLayout = (SmartRefreshLayout) this.bindView(R.id.smart_refresh);
        //禁止加载更多
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                HomeCareVersionActivity.this.fetchModules(false);
            }
        });
        this.moduleList = (RecyclerView) this.bindView(R.id.rv_home_module);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.moduleList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) this.moduleList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The parent is passed only for layout params. With attachToRoot false, the footer is
        // attached later by setModules.
        this.footerView = this.getLayoutInflater().inflate(R.layout.m_home_module_list_footer, (ViewGroup) this.moduleList.getParent(), false);
        TextView footerContentView = (TextView) this.footerView.findViewById(R.id.tvFooterContent);
        footerContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        this.adapter = new HomeCareAdapter();
        // The adapter must be bound before loadCachedModules, or setModules returns early on its
        // null-adapter guard.
        this.adapter.bindToRecyclerView(this.moduleList);
        this.refreshInsuredCity();
        this.loadCachedModules();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing extra leaves the label unchanged.
        if (requestCode == REQUEST_CHOOSE_CITY && data != null) {
            // The label is set directly rather than through updateCityText, so its enabled state
            // is left as it was.
            InsuredOrgItem org = (InsuredOrgItem) data.getSerializableExtra("ChooseCity");
            if (this.cityView != null && org != null) {
                this.cityView.setText(org.getOrgName());
            }

        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            this.finish();
        } else if (i == R.id.tvCity && ModuleUtils.isActive(this)) {
            Router.openForResult(this, "native://home/choosecity", REQUEST_CHOOSE_CITY);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_activity_home_care);
        // Registered here and unregistered in onDestroy, so onEvent receives events only between
        // these two calls.
        EventBus.getDefault().register(this);
        ActionBarUtils.hideActionBar(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(Event event) {
        // Removing the sticky event keeps it from being redelivered on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        this.refreshInsuredCity();
        if (this.adapter != null) {
            this.adapter.notifyItemTypeChanged(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the async load so that later resumes do not reload again.
        // Both outcomes refresh the label, the failure case using whatever insured data is already
        // held.
        if (RefreshTip.mNeedRefreshCareVersionInsured) {
            RefreshTip.mNeedRefreshCareVersionInsured = false;
            EcStateInsuCacheHelper.getInstance().load(new EcStateInsuCacheHelper.Listener() {
                public void onSuccess(GetEcStateInsuListBean value) {
                    HomeCareVersionActivity.this.refreshInsuredCity();
                }

                public void onFailed(Throwable error) {
                    HomeCareVersionActivity.this.refreshInsuredCity();
                }
            });
        }

    }
}
