/*
 * Renders a home-screen card that lists its child modules one per row and handles taps on those
 * rows. bindViews builds the CareTaxAdapter and its grid. bindData gives the adapter the module's
 * children and keeps the same list in childs, which onItemClick indexes by the tapped position. A
 * tap on the balance entry calls queryBalance, which takes the balance from
 * InsuredBalanceCacheHelper or fetches it with BalanceRequest, and both paths end in
 * showBalanceDialog; any other entry opens its module screen.
 */
package cn.melreza.app.home.adapter.homecareholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.InsuredAccountBean;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.homeholder.BaseHomeHolder;
import cn.melreza.app.home.dialog.InsuredBalanceDialog;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.InsuredBalanceCacheHelper;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

import request.BalanceRequest;

import com.lxj.xpopup.XPopup;

public class HomeCareQueryHolder extends BaseHomeHolder<NewModuleBean> implements BaseQuickAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public CareTaxAdapter taxAdapter;
    public List<NewModuleBean.NewChildModuleBean> childs;

    public HomeCareQueryHolder(ViewGroup itemView) {
        super(itemView, R.layout.home_item_holder_care_common_query);
    }

    @Override
    public void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvTax);
        taxAdapter = new CareTaxAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // The grid is declared with two columns, but every position spans the full span count, so
        // each entry takes the whole width and the list shows as a single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        taxAdapter.bindToRecyclerView(recyclerView);
        taxAdapter.setOnItemClickListener(this);
    }

    /**
     * 查询余额
     */
    public final void queryBalance(String code) {
        String balance = InsuredBalanceCacheHelper.getInstance().get(code);
        // A cached dash string counts as no cached value, so the request runs instead of showing
        // the dash.
        if (!TextUtils.isEmpty(balance) && !TextUtils.equals(balance, "—")) {
            showBalanceDialog(balance);
        } else {
            // If context is not a BaseActivity, the cast throws and the exception is swallowed, so
            // the request is still sent without a loading indicator; the dismiss calls below
            // follow the same pattern.
            try {
                ((BaseActivity) context).showLoading();
            } catch (Exception e) {
            }
            BalanceRequest balanceRequest = new BalanceRequest(code);
            balanceRequest.schedule(null, new ApiCallback<InsuredAccountBean>() {

                @Override
                public void onSuccess(JsonObject result, InsuredAccountBean item) {
                    try {
                        ((BaseActivity) context).dismissLoading();
                    } catch (Exception e) {
                    }
                    String balance = item.getBalance();

                    showBalanceDialog(balance);
                }

                @Override
                public void onFailed(Throwable e) {
                    // On failure no dialog appears; after the base callback handles the error,
                    // only the loading indicator is dismissed.
                    super.onFailed(e);
                    try {
                        ((BaseActivity) context).dismissLoading();
                    } catch (Exception e1) {
                    }
                }
            });
        }
    }

    public final void showBalanceDialog(String balance) {

        InsuredBalanceDialog balanceDialog = new InsuredBalanceDialog(context, balance);

        new XPopup.Builder(context)
                .asCustom(balanceDialog)
                .show();
    }


    @Override
    public void bindData(NewModuleBean item, int position) {
        childs = item.getChilds();
        // childs holds the same list the adapter shows, so a position passed to onItemClick points
        // to the same entry.
        taxAdapter.setNewData(childs);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (HSAListUtils.isEmpty(childs)) {
            return;
        }
        NewModuleBean.Item item = childs.get(position).getItem();
        if (item == null)
            return;

        // Only this subKey shows a balance inside the holder. The balance is looked up for the
        // first insured organisation only, so a user with two insured entries sees the balance for
        // index 0.
        if (TextUtils.equals(item.getSubKey(), "home_care_account_balance")) {
            List<InsuredOrgItem> insureds = UserHelper.getInstance().getInsureds();
            if (HSAListUtils.isEmpty(insureds)) {
                HSAToastUtils.show("该账户未参保");
            } else {
                queryBalance(insureds.get(0).getOrgCode());
            }
        } else {
            ModuleUtils.openActivityWithBiz((Activity) context, item, "carel");
        }
    }
}
