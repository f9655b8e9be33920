/*
 * Binds message records into rows with the title, the send time to the second and the content. A
 * record with a redirect address shows a detail link and its text dims once read. A record without
 * one never shows the link and keeps full colours. Taps on the row group reach the host as child
 * clicks.
 */
package cn.melreza.app.personal.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordListAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = "PersonalNetListAdapter";

    public RecordListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_personal_net_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillRecord(helper, (MessageRecordBean) item);
    }

    protected void fillRecord(@NonNull BaseViewHolder helper, MessageRecordBean item) {
        helper.setText(R.id.m_personal_net_item_title, item.ttl)
                .setText(R.id.m_personal_net_item_time, HSADateUtils.getStringByLong(item.sendTime, "yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.m_personal_net_item_content, item.cont);
        helper.addOnClickListener(R.id.m_community_item_add_patient_vg);
        // Visibility is set in both branches. A recycled row would otherwise keep the previous
        // record's detail link.
        if (StringUtils.isNotEmpty(item.rediAddr)) {
            helper.getView(R.id.m_personal_net_item_detail).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.m_personal_net_item_detail).setVisibility(View.GONE);
        }
        // Rows without a redirect address always use the full colors. Unread rows (readStas 0) use
        // the full colors, and read rows use the _5 variants.
        if (!StringUtils.isNotEmpty(item.rediAddr) || item.readStas == 0) {
            // All four colours are set on every bind, in one branch or the other. A recycled read
            // row therefore never carries its dimmed colours into an unread one.
            helper.setTextColor(R.id.m_personal_net_item_title, AppContextHolder.get().getResources().getColor(R.color.color_303133))
                    .setTextColor(R.id.m_personal_net_item_time, AppContextHolder.get().getResources().getColor(R.color.color_909399))
                    .setTextColor(R.id.m_personal_net_item_content, AppContextHolder.get().getResources().getColor(R.color.color_606266))
                    .setTextColor(R.id.m_personal_net_item_detail_tv, AppContextHolder.get().getResources().getColor(R.color.color_303133));
        } else {
            // Reached only when a redirect address exists and readStas is not 0.
            helper.setTextColor(R.id.m_personal_net_item_title, AppContextHolder.get().getResources().getColor(R.color.color_303133_5))
                    .setTextColor(R.id.m_personal_net_item_time, AppContextHolder.get().getResources().getColor(R.color.color_909399_5))
                    .setTextColor(R.id.m_personal_net_item_content, AppContextHolder.get().getResources().getColor(R.color.color_606266_5))
                    .setTextColor(R.id.m_personal_net_item_detail_tv, AppContextHolder.get().getResources().getColor(R.color.color_303133_5));
        }
    }
}
