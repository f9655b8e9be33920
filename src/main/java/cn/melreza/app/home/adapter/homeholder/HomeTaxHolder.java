/*
 * Offers two fixed entries, settlement detail and settlement summary, each opening the home-page
 * config screen. bindData ignores the module, so nothing changes from one binding to the next.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.ModuleUtils;

/*
 * 单子清算信息
 */

public class HomeTaxHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener{
    public HomeTaxHolder(ViewGroup parent, int type) {
        super(parent, type);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.ll_clearing_detail).setOnClickListener(this);;
        view.findViewById(R.id.ll_clearing_sum).setOnClickListener(this);;
    }

    @Override
    public void bindData(NewModuleBean data, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_clearing_detail) {
            // The arguments are the screen title, the shared "tax" group key and a per-entry key;
            // the summary entry passes its own key in the next branch.
            ModuleUtils.openHomePageConfigActivity((Activity)context, "结算明细", "tax", "tax_detail");
        } else if (v.getId() == R.id.ll_clearing_sum) {
            ModuleUtils.openHomePageConfigActivity((Activity)context, "结算汇总", "tax", "tas_detail");
        }
    }
}
