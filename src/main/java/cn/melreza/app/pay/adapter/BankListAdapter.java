/*
 * Binds bank-card rows in a list. Each item is cast to BankBean, and its card number is grouped
 * and then masked before display. The bank's logo and background come from BankSrcManager, looked
 * up by bank code. Only item type 0 is registered, so items must report type 0 to get this layout.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.manager.BankSrcManager;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.bean.BankSrc;
import cn.melreza.app.utils.MaskUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BankListAdapter extends BaseMultiItemQuickAdapter {

    public BankListAdapter(List data) {
        super(data);
        // Items reporting any type other than 0 have no layout registered here.
        addItemType(0, R.layout.m_pay_item_settle_bank_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every item must be a BankBean; any other type throws ClassCastException here.
        convertBankItem(helper, (BankBean) item);
    }

    protected void convertBankItem(@NonNull BaseViewHolder helper, BankBean bankBean) {
        // Grouping runs first, so the masking step works on the grouped text, not on the raw
        // digits.
        String num = MaskUtils.groupDigits(bankBean.getBankNo());
        num = MaskUtils.maskMiddle(num);
        helper.setText(R.id.bank_name, bankBean.getBankName()).setText(R.id.bank_num, num);
        BankSrc bankSrc = BankSrcManager.getInstance().getBankSrc(bankBean.getBankCode());
        // The logo and background are set only when BankSrcManager knows this bank code; otherwise
        // those views are not touched.
        if (bankSrc != null) {
            helper.setImageResource(R.id.bank_logo, bankSrc.getBankIcon());
            helper.setBackgroundRes(R.id.bank_content, bankSrc.getBankBg());
        }
    }
}
