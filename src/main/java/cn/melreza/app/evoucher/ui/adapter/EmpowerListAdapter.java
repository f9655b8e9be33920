/*
 * Lists channel authorisations: each EmpowerItem row shows its channel name, its auth time, and a
 * logo and background picked from the item's channel type code.
 */
package cn.melreza.app.evoucher.ui.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.EmpowerItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.jsoup.helper.StringUtil;

public class EmpowerListAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindEmpowerItem(helper, (EmpowerItem) item);
    }

    public EmpowerListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_voucher_item_empower_list);
    }

    /**
     * Where StringUtil.isBlank returns true for a field, the row shows an empty string instead. Both texts are
     * always set, so a recycled row never keeps an earlier channel's name or time. The time
     * carries the label prefix.
     */
    protected void bindEmpowerItem(@NonNull BaseViewHolder helper, EmpowerItem item) {
        helper.setText(R.id.tv_channel_name, StringUtil.isBlank(item.getChnlName()) ? "" : item.getChnlName()).setText(R.id.tv_channel_time,
                StringUtil.isBlank(item.getAuthTime()) ? "" : "授权时间 " + item.getAuthTime());

        // Needed because a switch on a null String throws NullPointerException; a null code gets
        // the same images as an unknown one.
        if (item.getAppChnlType() != null) {
            // Both image views are set on every path, so a recycled row never keeps the previous
            // item's images. Only codes "01" and "02" get their own pair; "03", "04", "05" and any
            // other code share the _to_other pair.
            switch (item.getAppChnlType()) {
                // Example: code "02" sets the _to_wx logo and background, while code "07" reaches
                // default and sets the _to_other pair.
                case "01":
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_ali);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_ali);
                    break;
                case "02":
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_wx);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_wx);
                    break;
                case "03":
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_other);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_other);
                    break;
                case "04":
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_other);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_other);
                    break;
                case "05":
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_other);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_other);
                    break;
                default:
                    helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_other);
                    helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_other);
                    break;
            }
        } else {
            helper.setImageResource(R.id.tv_channel_logo, R.drawable.m_voucher_empower_logo_to_other);
            helper.setImageResource(R.id.iv_channel_bg, R.drawable.m_voucher_empower_to_other);
        }
    }
}
