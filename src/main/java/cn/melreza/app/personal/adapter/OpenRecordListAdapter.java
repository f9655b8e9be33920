/*
 * Renders filing records as rows of a list using one row layout. For each record, convert turns
 * the raw check flag into a status label, a status color and the visibility of the undo button. It
 * then fills the text fields from the bean and wires three child buttons for clicks, so the screen
 * that owns the adapter tells them apart by view id. View type 0, registered in the constructor,
 * is the value BeiAnOpenRecordBean.getItemType returns for every record.
 */
package cn.melreza.app.personal.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BeiAnOpenRecordBean;
import cn.melreza.app.utils.HSACoreUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OpenRecordListAdapter extends BaseMultiItemQuickAdapter<BeiAnOpenRecordBean, BaseViewHolder> {
    public OpenRecordListAdapter(List<BeiAnOpenRecordBean> datas){
        super(datas);
        // This is the only layout registered, and it is keyed to 0, the constant the bean returns
        // as its item type.
        addItemType(0, R.layout.m_personal_bei_an_record_item);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BeiAnOpenRecordBean item) {
        String chkFlag = item.getChkFlag();
        // Flags "1" and "5" both count as opened, and only opened records show the undo button.
        // TextUtils.equals accepts a null flag, and null falls through to the failure branch.
        boolean msg = TextUtils.equals(chkFlag, "1")||TextUtils.equals(chkFlag, "5");
        if(msg){
            helper.setTextColor(R.id.m_personal_bei_an_item_state,HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9));
            helper.setVisible(R.id.tvUndoBeian,true);
            chkFlag = "已开通";
        }else if (TextUtils.equals(chkFlag,"6")||TextUtils.equals(chkFlag,"4")){
            helper.setTextColor(R.id.m_personal_bei_an_item_state,HSACoreUtils.getApp().getResources().getColor(R.color.color_1B65B9));
            helper.setVisible(R.id.tvUndoBeian,false);
            chkFlag = "已关闭";
        }else {
            helper.setTextColor(R.id.m_personal_bei_an_item_state,HSACoreUtils.getApp().getResources().getColor(R.color.color_F56C6C));
            helper.setVisible(R.id.tvUndoBeian,false);
            chkFlag = "开通失败";
        }

        // The status text is the label chosen above, not the raw flag. The change-info button
        // shows only when outFilType equals OutFilType.LongTime ("09"), so a record with "10" or
        // null hides it.
        helper.setVisible(R.id.m_person_bei_an_item_person_kind,true)
                .setText(R.id.m_person_bei_an_item_person_kind,item.getFilPsnTypeText())
                .setText(R.id.m_personal_bei_an_item_location_text,item.getInsuplcAdmdvsName())
                .setText(R.id.m_personal_bei_an_item_hospital_location_text,item.getMdtrtareaAdmdvsName())
                .setText(R.id.m_personal_bei_an_item_type_text,item.getOutFilTypeName())
                .setText(R.id.m_personal_bei_an_item_name,item.getPsnName())
                .setText(R.id.m_personal_bei_an_item_state,chkFlag)
                .setVisible(R.id.tvChangeInfo, TextUtils.equals(BeiAnOpenRecordBean.OutFilType.LongTime,item.getOutFilType()));

        // Listeners are added on every bind, including recycled rows.
        helper.addOnClickListener(R.id.tvChangeInfo)
                .addOnClickListener(R.id.tvUndoBeian)
                .addOnClickListener(R.id.tvDetail);
    }
}
