/*
 * Shows two lists of functions, frequently used ones in a grid and hot ones in a vertical list,
 * fetched by two separate requests once the views are injected. Each request callback stores its
 * list in a field, counts down a shared two-count latch and calls refreshData. refreshData waits
 * for the latch on a pool thread and then, on the main thread, hides loading and shows or hides
 * each section by whether its list is empty. Tapping a frequent item opens it through ModuleUtils,
 * while tapping a hot item posts its hot word as an event.
 */
package cn.melreza.app.home.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.searchfunction.CommonlyFunctionBean;
import cn.melreza.app.bean.searchfunction.HotFunctionBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.CommonlyFunctionAdapter;
import cn.melreza.app.home.adapter.HotFunctionAdapter;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import request.HotFunctionRequest;
import request.CommonlyFunctionRequest;

import io.reactivex.functions.Action;

import event.HotWordEvent;

public class DefaultFunctionFragment extends BaseFragment {

    public static final String TAG = "DefaultFunctionFragment";

    private TextView tvCommonly;
    private RecyclerView rvCommonly;
    private TextView tvHot;
    private RecyclerView rvHot;
    private CommonlyFunctionAdapter commonlyFunctionAdapter;
    private HotFunctionAdapter hotFunctionAdapter;
    /**
     * Written by the request callbacks and read by refreshData and the click listeners; null until
     * a request answers, and again after it fails.
     */
    private ArrayList<CommonlyFunctionBean> commonlyFunctionBeans;
    private ArrayList<HotFunctionBean> hotFunctionBeans;
    /**
     * Created with a count of two in requestAllFunction, one count per request; refreshData waits
     * on it before showing either list.
     */
    private CountDownLatch countDownLatch;

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_default_function;
    }

    @Override
    public void injectViews() {
        super.injectViews();

        tvCommonly = (TextView) bindView(R.id.tvCommonly);
        rvCommonly = (RecyclerView) bindView(R.id.rvCommonly);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        // Every item gets the full span count, so even with four columns each item takes a whole
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return layoutManager.getSpanCount();
            }
        });
        rvCommonly.setLayoutManager(layoutManager);
        commonlyFunctionAdapter = new CommonlyFunctionAdapter();
        commonlyFunctionAdapter.setOnItemClickListener(commonlyFunctionAdapterItemListener);
        commonlyFunctionAdapter.bindToRecyclerView(rvCommonly);

        tvHot = (TextView) bindView(R.id.tvHot);
        rvHot = (RecyclerView) bindView(R.id.rvHot);
        rvHot.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        hotFunctionAdapter = new HotFunctionAdapter();
        hotFunctionAdapter.setOnItemClickListener(hotFunctionAdapterItemListener);
        rvHot.setAdapter(hotFunctionAdapter);

        // Requests start only after both adapters exist, because refreshData fills them once the
        // results arrive.
        requestAllFunction();
        bindUep();
    }

    /**
     * 绑定uep
     */
    private void bindUep() {
        HSATracker.bindView(rvCommonly, "a4774.b116871.c395280");
        HSATracker.bindView(rvHot, "a4774.b116871.c395281");
    }

    private BaseQuickAdapter.OnItemClickListener commonlyFunctionAdapterItemListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Returns early when isFastClick reports true, so a quick repeated tap does nothing.
            if (HSAClickUtils.isFastClick()) {
                return;
            }

            if (HSAListUtils.isEmpty(commonlyFunctionBeans)) {
                return;
            }

            // position indexes the same list that refreshData gave the adapter through setNewData,
            // so the two stay in step.
            CommonlyFunctionBean bean = commonlyFunctionBeans.get(position);
            ModuleUtils.openActivityWithBiz(getActivity(), bean, "search");
        }
    };

    private BaseQuickAdapter.OnItemClickListener hotFunctionAdapterItemListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (HSAClickUtils.isFastClick()) {
                return;
            }

            if (HSAListUtils.isEmpty(hotFunctionBeans)) {
                return;
            }

            HotFunctionBean bean = hotFunctionBeans.get(position);
            // Posts the hot word on the default EventBus for whichever subscriber handles
            // HotWordEvent.
            org.greenrobot.eventbus.EventBus.getDefault().post(new HotWordEvent(bean.getHotWord()));
        }
    };

    private void refreshData() {
        // No latch exists until requestAllFunction has run, so there is nothing to wait on before
        // that.
        if (countDownLatch == null) {
            return;
        }
        // The blocking wait runs on the pool so the main thread is not held; each callback
        // schedules its own waiting task.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns once both requests have counted down or after 20 seconds, whichever
                    // comes first; after a timeout the unanswered list is still null, so its
                    // section is hidden below. An interrupt is only printed and the refresh still
                    // goes on.
                    countDownLatch.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null || fragmentActivity.isFinishing()) {
                    return;
                }
                Utils.doOnMainThread(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Checked again because the activity may finish between posting this
                        // action and running it.
                        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
                            return;
                        }

                        hideLoading();
                        // Example: a frequent list of 5 beans with a failed hot request shows only
                        // the frequent title and grid, and hides the hot title and list.
                        if (HSAListUtils.isEmpty(commonlyFunctionBeans)) {
                            tvCommonly.setVisibility(View.GONE);
                            rvCommonly.setVisibility(View.GONE);
                        } else {
                            tvCommonly.setVisibility(View.VISIBLE);
                            rvCommonly.setVisibility(View.VISIBLE);
                            commonlyFunctionAdapter.setNewData(commonlyFunctionBeans);
                        }

                        if (HSAListUtils.isEmpty(hotFunctionBeans)) {
                            tvHot.setVisibility(View.GONE);
                            rvHot.setVisibility(View.GONE);
                        } else {
                            tvHot.setVisibility(View.VISIBLE);
                            rvHot.setVisibility(View.VISIBLE);
                            hotFunctionAdapter.setNewData(hotFunctionBeans);
                        }
                    }
                });
            }
        });

    }

    /**
     * 请求所有功能
     */
    private void requestAllFunction() {
        // Loading stays visible until the main-thread step in refreshData calls hideLoading.
        showLoading();
        // A new latch on each call, counted down once by each of the two callbacks, whether the
        // request succeeds or fails.
        countDownLatch = new CountDownLatch(2);
        new CommonlyFunctionRequest().schedule(DefaultFunctionFragment.this, new cn.melreza.app.retrofit.api.ApiCallback<ArrayList<CommonlyFunctionBean>>() {

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                // Clearing the list on failure makes refreshData hide this section.
                commonlyFunctionBeans = null;
                countDownLatch.countDown();
                refreshData();
            }

            @Override
            public void onSuccess(JsonObject respmsg, ArrayList<CommonlyFunctionBean> bean) {
                commonlyFunctionBeans = bean;
                countDownLatch.countDown();
                refreshData();
            }
        });

        new HotFunctionRequest("2").schedule(DefaultFunctionFragment.this, new cn.melreza.app.retrofit.api.ApiCallback<ArrayList<HotFunctionBean>>() {

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                hotFunctionBeans = null;
                countDownLatch.countDown();
                refreshData();
            }

            @Override
            public void onSuccess(JsonObject respmsg, ArrayList<HotFunctionBean> bean) {
                hotFunctionBeans = bean;
                countDownLatch.countDown();
                refreshData();
            }
        });
    }

    @Override
    public String getSpmId() {
        // Same prefix as the ids passed to HSATracker in bindUep.
        return "a4774.b116871";
    }
}
