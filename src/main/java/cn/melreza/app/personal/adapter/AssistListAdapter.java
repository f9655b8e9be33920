/*
 * Binds family-assist records into one-layout list rows, showing the first character of the name
 * as an initial, the name through MaskUtils.maskName and the certificate number through
 * MaskUtils.maskIdNo.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.FamilyAssist;
import cn.melreza.app.utils.MaskUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistListAdapter extends BaseMultiItemQuickAdapter {


    public AssistListAdapter(List data) {
        super(data);
        // Every row is inflated under view type 0, so each list item must report type 0.
        addItemType(0, R.layout.m_personal_item_assist_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillAssist(helper, (FamilyAssist) item);
    }

    protected void fillAssist(@NonNull BaseViewHolder helper, FamilyAssist item) {
        // Needs a non-null, non-empty name, because substring(0, 1) takes its first character: a
        // name "Wang" shows the initial "W", while the masking helpers get the full name and
        // certificate number.
        helper.setText(R.id.tv_fastname, item.getName().substring(0, 1))
                .setText(R.id.tv_name, MaskUtils.maskName(item.getName()))
                .setText(R.id.tv_idno, MaskUtils.maskIdNo(item.getCertNo()));
    }
}
