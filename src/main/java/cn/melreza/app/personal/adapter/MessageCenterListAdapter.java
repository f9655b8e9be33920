/*
 * Binds message-center categories into rows. Each row shows the type name, the latest message's
 * date as yyyy.MM.dd and its content. The icon is loaded from a URL, with a placeholder chosen by
 * msgType, and a red marker flags unread rows. Row taps reach the host as child clicks on the row
 * container.
 */
package cn.melreza.app.personal.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.common.entity.MessageCenterItemBean;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSADateUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageCenterListAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = MessageCenterListAdapter.class.getSimpleName();

    private List<MessageCenterItemBean> messages;

    public MessageCenterListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_message_center_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillMessage(helper, (MessageCenterItemBean) item);
    }

    protected void fillMessage(@NonNull BaseViewHolder helper, MessageCenterItemBean item) {
        helper.setText(R.id.m_message_center_item_title, item.msgTypeName)
                .setText(R.id.m_message_center_item_time_tv, HSADateUtils.getStringByLong(item.latestMsgTime, "yyyy.MM.dd"))
                .setText(R.id.m_message_center_item_content, item.latestMsgCont);
        // msgType 2 uses the person placeholder and every other type uses the voucher icon. The
        // placeholder shows until the URL image loads, or if it never loads.
        if (item.msgType == 2) {
            //人物
            ImageLoader.with(AppContextHolder.get()).load(item.iconImageURL).placeholder(
                    R.drawable.person_center).into((ImageView) helper.getView(R.id.m_message_center_item_iv));
        } else {
            ImageLoader.with(AppContextHolder.get()).load(item.iconImageURL).placeholder(
                    R.drawable.evoucher_icon).into((ImageView) helper.getView(R.id.m_message_center_item_iv));
        }
        // The red marker is visible only when readStas is 0, and it is hidden for any other value.
        helper.addOnClickListener(R.id.m_message_center_item_rl)
                .setVisible(R.id.m_message_center_item_red_tv, item.readStas == 0);
    }
}
