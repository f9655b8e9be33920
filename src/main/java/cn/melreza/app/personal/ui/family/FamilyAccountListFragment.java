/*
 * Shows the signed-in user's bound family members in a pull-to-refresh list, and reloads it on
 * first display, on pull, on reload, when returning to the screen, and on family change or add
 * events. loadData fetches the list, clears the shared mFamilyData list, stores the result in
 * BoundAccountUtil, and then refills the adapter. The first member is added at once and the rest
 * after a delay, with a generation counter dropping delayed adds from an older load. Row clicks
 * either open the member manager page or, for members with an activated insurance, a wallet web
 * page whose URL is built from the member's data.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.FamilyListAdapter;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.BoundAccountUtil;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.app.widget.empty.FamilyAccountEmptyCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.melreza.app.personal.event.FamilyChangeEvent;
import cn.melreza.app.personal.event.FamilyAddedEvent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import cn.melreza.app.personal.request.FamilyListRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import netconfig.AppConfig2;

public class FamilyAccountListFragment extends BaseFragment {
    public static final String EXTRA_FAMILY = "family";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecycleView;
    private FamilyListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter by reference, so clearing or adding through the adapter
     * changes this list, and click handlers index into it directly.
     */
    private List<Family>     mFamilyData = new ArrayList<>();
    /**
     * Bumped on every successful load so delayed item inserts can tell whether they still belong
     * to the latest response.
     */
    private int mLoadGeneration = 0;
    private View llFamily;
    /**
     * False until the first onResume, which lets the load started in injectViews stand alone;
     * every later resume reloads.
     */
    private boolean isRefreshing = false;
    private View remindView;
    /**
     * Builds the wallet page URL by appending the member's insurance list as URL-encoded JSON,
     * then the encoded insuOrg and userId. Each parameter is appended only when its value is
     * non-null. If UTF-8 encoding throws, the URL holds whatever was appended before the failure.
     */
    private String buildUrl(Family family) {
        String baseUrl = AppConfig2.getInstance().getBaseH5Url() + "hsafront-wallet/#/wallet/wallet/replace-open";
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        List<Family.Insurance> insuList = family.getInsuList();
        String insuOrg = family.getInsuOrg();
        String userId = family.getUserId();
        try {
            if (insuList != null) {
                String listJson = new Gson().toJson(insuList);
                String encodedInsuList = URLEncoder.encode(listJson, "UTF-8");
                urlBuilder.append("?insuList=").append(encodedInsuList);
            }
            if (insuOrg != null) {
                String encodedInsuOrg = URLEncoder.encode(insuOrg, "UTF-8");
                urlBuilder.append("&insuOrg=").append(encodedInsuOrg);
            }
            if (userId != null) {
                String encodedUserId = URLEncoder.encode(userId, "UTF-8");
                urlBuilder.append("&userId=").append(encodedUserId);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlBuilder.toString();
    }
    /**
     * Returns true as soon as any insurance has status "1"; a null or empty list counts as not
     * activated.
     */
    private boolean isActivatedInsurance(List<Family.Insurance> insuList) {
        if (insuList == null || insuList.isEmpty()) {
            return false;
        }
        for (Family.Insurance insurance : insuList) {
            if (TextUtils.equals("1", insurance.getInsuStas())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void injectViews() {
        super.injectViews();
        llFamily = bindView(R.id.ll_family);
        refreshLayout = (SmartRefreshLayout) bindView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        mRecycleView = (RecyclerView) bindView(R.id.family_recycle);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FamilyListAdapter(mFamilyData);
        mAdapter.openLoadAnimation(4);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions, since the list can be cleared by a reload while
                // a click is still in flight.
                if (position < 0 || position >= mFamilyData.size()) {
                    return;
                }
                if (view.getId() == R.id.iv_personal_family_list_bg) {
                    ExtParams extParams = new ExtParams();
                    extParams.putSerializable(FamilyAccountListFragment.EXTRA_FAMILY, (Serializable)mFamilyData.get(position));
                    Router.openWithParams(getActivity(), "native://personal/family_manager", extParams);
                } else if (view.getId() == R.id.iv_personal_family_wallet_bg) {
                    List<Family.Insurance> insuList = mFamilyData.get(position).getInsuList();
                    // Only members with an activated insurance may open the wallet page; otherwise
                    // a toast asks the user to activate the member's electronic insurance
                    // credential first.
                    if (isActivatedInsurance(insuList)) {
                        ExtParams extParams = new ExtParams();
                        extParams.putString("targetUrl",buildUrl(mFamilyData.get(position)));
                        Router.openWithParams(getActivity(), "native://webview/commonWeb", extParams);
                    } else {
                        HSAToastUtils.show("请确保该用户已激活医保电子凭证");
                    }
                }
            }
        });

        // The first load shows the full loading view; pull-to-refresh passes false because the
        // refresh header already shows progress.
        loadData(true);
        HSATracker.bindView(llFamily,"a4774.b134790.c440875" );
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isShowLoading) {
        if (isShowLoading){
            showLoading();
        }
        new FamilyListRequest().schedule(this, new ApiCallback<ArrayList<Family>>(new RequestContext(this)) {
            @Override
            public boolean onNoNetError() {
                // On network or timeout errors only the refresh header is stopped here, before the
                // base callback's own handling runs.
                refreshLayout.finishRefresh();
                return super.onNoNetError();
            }

            @Override
            public boolean onTimeOutError() {
                refreshLayout.finishRefresh();
                return super.onTimeOutError();
            }

            @Override
            public void onSuccess(JsonObject json, ArrayList<Family> families) {
                hideLoading();
                refreshLayout.finishRefresh();
                // Captured per response so that delayed runnables can compare against it; for
                // example, if load 1 posts two inserts and load 2 succeeds within 300 ms,
                // mLoadGeneration becomes 2 and load 1's inserts see 1 ≠ 2 and return.
                final int generation = ++mLoadGeneration;
                mFamilyData.clear();
                mAdapter.notifyDataSetChanged();
                // The fetched list is also stored in BoundAccountUtil, including when it is empty.
                BoundAccountUtil.getInstance().setFamilyList(families);
                if (HSAListUtils.isEmpty(families)) {
                    mAdapter.notifyDataSetChanged();
                    showCallback(FamilyAccountEmptyCallback.class);
                } else {
                    showSuccessCallback();
                    // Runs before the items are added so the limit notice reflects the full
                    // response size, not the partly filled list.
                    showFullFamilyCountRemindView(families);

                    // 首项立即添加，其余延迟 300ms 添加
                    for (int i = 0; i < families.size(); i++) {
                        if (i == 0) {
                            mAdapter.addData(families.get(i));
                        } else {
                            final int index = i;
                            // Every later item uses the same 300 ms delay, so they arrive together
                            // after the first item rather than staggered.
                            mRecycleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation != mLoadGeneration) {
                                        return;
                                    }
                                    mAdapter.addData(families.get(index));
                                }
                            }, 300);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                hideLoading();
                refreshLayout.finishRefresh();
                super.onFailed(throwable);
                // After the base failure handling, the error page replaces the list; its reload
                // action calls onReloadEvent.
                showCallback(DataErrorCallback.class);
            }
        });
    }

    /**
     * Full means six or more members; null or empty is never full.
     */
    private boolean isFullFamilyCount(List families) {
        return !HSAListUtils.isEmpty(families) && families.size() >= 6;
    }

    /**
     * The notice stub is inflated only once, because a ViewStub can't be inflated twice; later
     * calls just toggle the visibility of the inflated view.
     */
    private void showFullFamilyCountRemindView(ArrayList<Family> families) {
        if (isFullFamilyCount(families)) {
            if (remindView == null) {
                remindView = ((ViewStub) bindView(R.id.vstub_remind)).inflate();
                TextView textView = remindView.findViewById(R.id.tv_remind);
                textView.setText(String.format("最多绑定%d个家庭成员，若要添加其他成员，请先解绑不常用子账号。",
                        6));
            } else {
                remindView.setVisibility(View.VISIBLE);
            }
        } else {
            if (remindView != null) {
                remindView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_family_list;
    }

    @Override
    public void onReloadEvent(View view) {
        loadData(true);
    }

    public static FamilyAccountListFragment newInstance() {
        return new FamilyAccountListFragment();
    }

    public static final String TAG = "FamilyAccountListFragme";

    @Override
    public View attachLoadSir() {
        // Loading, empty and error states are drawn over the refresh layout.
        return bindView(R.id.refreshLayout);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events also reach a fragment
        // whose view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyChangeEvent event) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAddedEvent event) {
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次显示不重复加载，之后每次返回时刷新
        if (isRefreshing){
            // Returning to this screen reloads without the loading overlay, so edits made on the
            // member pages show up.
            loadData(false);
        }
        isRefreshing = true;
    }
}
