/*
 * Renders settlement feedback records as one row type. Each row shows the time, the formatted
 * amount prefixed with "-", and a status label whose text and colour depend on the operation type
 * and status. It also shows the institution name, which for type codes "01", "02" and "03" gets a
 * two-character suffix drawn with a RoundBackgroundSpan in its own colours.
 */
package cn.melreza.app.pay.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.SettleFeedBackRecord;
import cn.melreza.app.utils.AmountUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import span.RoundBackgroundSpan;

public class SettleFeedBackRecordAdapter extends BaseMultiItemQuickAdapter<SettleFeedBackRecord, BaseViewHolder> {

    public SettleFeedBackRecordAdapter(List<SettleFeedBackRecord> data) {
        super(data);
        addItemType(0, R.layout.m_pay_item_settle_record_list_feedback);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SettleFeedBackRecord item) {
        // The "-" prefix is added for every record, refunds included.
        holder.setText(R.id.tv_time, item.getBizTimeStr())
                .setText(R.id.tv_amount, "-" + AmountUtil.getFormatAmount(item.getSumamt()));
        // Hides the status label first, because rows are recycled. It only becomes visible again
        // for a failed settlement or for any refund.
        holder.setGone(R.id.tv_stauts, false);

        // A settlement whose stas is "SUCC" shows no label; any other stas, null included, shows
        // the failure label.
        if (TextUtils.equals("SETTLE", item.getOprtType())) {
            if (!TextUtils.equals("SUCC", item.getStas())) {
                holder.setVisible(R.id.tv_stauts, true);
                holder.setText(R.id.tv_stauts, "交易失败");
                holder.setTextColor(R.id.tv_stauts, mContext.getResources().getColor(R.color.color_F56C6C));
            }
        } else if (TextUtils.equals("REFUND", item.getOprtType())) {
            // A refund is always labelled: "SUCC" gives the success text, and anything else gives
            // the failure text. Operation types other than SETTLE and REFUND leave the label
            // hidden.
            if (TextUtils.equals("SUCC", item.getStas())) {
                holder.setVisible(R.id.tv_stauts, true);
                holder.setText(R.id.tv_stauts, "退款成功");
                holder.setTextColor(R.id.tv_stauts, mContext.getResources().getColor(R.color.color_E6A23C));
            } else {
                holder.setVisible(R.id.tv_stauts, true);
                holder.setText(R.id.tv_stauts, "退款失败");
                holder.setTextColor(R.id.tv_stauts, mContext.getResources().getColor(R.color.color_F56C6C));
            }
        }
        //医院
        if (TextUtils.equals("01", item.getFixmedinsType())) {
            // The span covers the last two characters, which are exactly the appended suffix. For
            // example, a one-character name gives a four-character string, and the span runs over
            // [2, 4). A null name becomes the text "null" plus the suffix.
            String fullName = item.getFixmedinsName() + " 医院";
            SpannableString styledText = new SpannableString(fullName);
            styledText.setSpan(new RoundBackgroundSpan(Color.parseColor("#FCEDED"), Color.parseColor("#DB4D4D"), mContext), fullName.length() - 2, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_org, styledText);
        } else if (TextUtils.equals("02", item.getFixmedinsType())) {
            String fullName = item.getFixmedinsName() + " 社区";
            SpannableString styledText = new SpannableString(fullName);
            styledText.setSpan(new RoundBackgroundSpan(Color.parseColor("#FDF6EB"), Color.parseColor("#E6A23C"), mContext), fullName.length() - 2, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_org, styledText);
        } else if (TextUtils.equals("03", item.getFixmedinsType())) {
            String fullName = item.getFixmedinsName() + " 药店";
            SpannableString styledText = new SpannableString(fullName);
            styledText.setSpan(new RoundBackgroundSpan(Color.parseColor("#EBF0FC"), Color.parseColor("#3B71E8"), mContext), fullName.length() - 2, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_org, styledText);
        } else {
            // Unknown or null type codes show the name with no tag.
            holder.setText(R.id.tv_org, item.getFixmedinsName());
        }
    }
}
