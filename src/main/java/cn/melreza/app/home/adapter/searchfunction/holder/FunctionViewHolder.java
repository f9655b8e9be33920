package cn.melreza.app.home.adapter.searchfunction.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.bean.InsuredAccountBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.adapter.searchfunction.ChildFunctionAdapter;
import cn.melreza.app.home.dialog.InsuredBalanceDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.InsuredBalanceCacheHelper;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import request.BalanceRequest;

import com.lxj.xpopup.XPopup;

/**
 * Shows one search-result section of function entries and handles taps on them. Construction binds
 * a ChildFunctionAdapter to the inner list. bindData keeps the group's children in childList and
 * gives them to that adapter, and onItemClick reads the tapped entry from that same list. A tap on
 * the balance entry (link type "1" with the balanceAlert route) is handled here: after a level
 * check, the first insured organisation's balance is shown, either from a cache or from a
 * BalanceRequest whose result refreshes that cache. Every other entry goes to
 * ModuleUtils.openActivityWithBiz with source search.
 */
public class FunctionViewHolder extends BaseSearchFunctionHolder<SearchFunctionBean.FunctionGroup> implements BaseQuickAdapter.OnItemClickListener {

    public ChildFunctionAdapter childAdapter;
    /**
     * Last list passed to bindData; click positions index into it.
     */
    public ArrayList<SearchFunctionBean.ChildFunction> childList;

    public FunctionViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void initAdapter(View itemView) {
        childAdapter = new ChildFunctionAdapter();
        childAdapter.bindToRecyclerView(functionRecycler);
        childAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindData(SearchFunctionBean.FunctionGroup item, int position) {
        functionNameView.setText(item.getFuncName());
        childList = item.getChildList();
        childAdapter.setNewData(childList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (HSAListUtils.isEmpty(childList)) {
            return;
        }

        SearchFunctionBean.ChildFunction bean = childList.get(position);

        //参保查询余额，要进行特殊处理
        if (TextUtils.equals(bean.getLinkType(), "1") && TextUtils.equals(bean.getAndriodRouteUrl(), "native://home/balanceAlert")) {
            //检验用户等级是否合法
            if (!ModuleUtils.checkLevel((Activity) context,bean)) {
                return;
            }

            //查询余额
            List<InsuredOrgItem> list = UserHelper.getInstance().getInsureds();
            // Only the first insured organisation is queried; with none, the tap does nothing and
            // still returns before the generic opener.
            if (!HSAListUtils.isEmpty(list)){
                InsuredOrgItem insuredOrgItem = list.get(0);
                String orgCode = insuredOrgItem.getOrgCode();
                queryBalance(orgCode);
            }
            return;
        }

        //其他情况调用原方法跳转
        ModuleUtils.openActivityWithBiz((Activity) context,bean,"search");
    }

    private void queryBalance(String orgCode) {
        //看下有没有余额缓存，如果有直接显示缓存余额，没得话就查询余额
        String balance = InsuredBalanceCacheHelper.getInstance().get(orgCode);
        // A cached value that is empty or equals the em dash character counts as no balance and
        // triggers a request; a cached "123.45", for example, is shown at once with no request.
        if (!TextUtils.isEmpty(balance) && !TextUtils.equals(balance,"\u2014")) {
            showBalanceDialog(balance);
        } else {
            showLoading();
            BalanceRequest balanceRequest = new BalanceRequest(orgCode);
            balanceRequest.schedule(null, new ApiCallback<InsuredAccountBean>() {
                @Override
                public void onSuccess(JsonObject result, InsuredAccountBean account) {
                    dismissLoading();
                    String balance = account.getBalance();
                    // The reply's balance is cached under the org code before the dialog opens, so
                    // later taps for that code skip the request.
                    InsuredBalanceCacheHelper.getInstance().put(orgCode,balance);

                    showBalanceDialog(balance);
                }

                @Override
                public void onFailed(Throwable e) {
                    // On failure only the loading indicator is dismissed, and no dialog is shown.
                    super.onFailed(e);
                    dismissLoading();
                }
            });
        }
    }
    /**
     * Any exception, including a failed cast when the context is not a BaseActivity, is ignored
     * without logging; dismissLoading below does the same.
     */
    private void showLoading() {
        try {
            ((BaseActivity)context).showLoading();
        } catch (Exception e) {

        }

    }

    private void dismissLoading() {
        try {
            ((BaseActivity)context).dismissLoading();
        } catch (Exception e) {

        }
    }

    private void showBalanceDialog(String balance) {
        // Each call builds a new dialog, which XPopup shows as a custom popup over the given
        // context.
        InsuredBalanceDialog dialog = new InsuredBalanceDialog(context, balance);

        new XPopup.Builder(context)
                .asCustom(dialog)
                .show();
    }
}
