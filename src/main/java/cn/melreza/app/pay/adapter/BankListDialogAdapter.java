/*
 * Binds bank-card rows for a dialog. Each row is a single text line built from the bank name, a
 * card-type label and the last four digits of the card number, plus a logo looked up by bank code.
 * Unlike the full list adapter, no background is applied and no masking helper is used.
 */
package cn.melreza.app.pay.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.manager.BankSrcManager;
import cn.melreza.app.pay.bean.BankBean;
import cn.melreza.app.pay.bean.BankSrc;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BankListDialogAdapter extends BaseMultiItemQuickAdapter {

    public BankListDialogAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_pay_item_settle_bank_list_dialog);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        convertBankDialogItem(helper, (BankBean) item);
    }

    protected void convertBankDialogItem(@NonNull BaseViewHolder helper, BankBean bankBean) {

        // Builds text like "Name(<label>7890)", where both the label and the digits may be absent.
        StringBuilder sb = new StringBuilder();
        sb.append(bankBean.getBankName());
        sb.append("(");
        // Card-type codes A, C and D are compared ignoring case. Any other code, or null, appends
        // no label, so the parentheses hold only the digits.
        if ("A".equalsIgnoreCase(bankBean.getCardType())) {
            sb.append("贷记卡");
        } else if ("C".equalsIgnoreCase(bankBean.getCardType())) {
            sb.append("信用卡");
        } else if ("D".equalsIgnoreCase(bankBean.getCardType())) {
            sb.append("储蓄卡");
        }
        // If the card number is longer than four characters, only its last four are kept:
        // "6222021234567890" gives "7890". Shorter numbers are shown whole, so "123" stays "123".
        // A null number leaves the parentheses empty of digits.
        if (bankBean.getBankNo() != null) {
            if (bankBean.getBankNo().length() > 4) {
                sb.append(bankBean.getBankNo().substring(bankBean.getBankNo().length() - 4, bankBean.getBankNo().length()));
            } else {
                sb.append(bankBean.getBankNo());
            }
        }
        sb.append(")");
        helper.setText(R.id.bank_content, sb.toString());
        // Only the logo depends on the lookup; the text is already set even when the bank code is
        // unknown.
        BankSrc bankSrc = BankSrcManager.getInstance().getBankSrc(bankBean.getBankCode());
        if (bankSrc != null) {
            helper.setImageResource(R.id.bank_logo, bankSrc.getBankIcon());
        }
    }
}
