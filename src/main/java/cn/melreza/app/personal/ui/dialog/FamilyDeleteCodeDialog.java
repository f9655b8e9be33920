/*
 * Confirmation popup for cancelling a holder's electronic medical insurance voucher, built from
 * the holder name and a listener. onCreate composes a warning message and a closing question,
 * colours the name inside each, and wires three buttons. The close icon and the negative button
 * just dismiss, while the positive button dismisses and then notifies the ConfirmListener if one
 * was given.
 */
package cn.melreza.app.personal.ui.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 关联码删除确认弹窗
 */
public class FamilyDeleteCodeDialog extends CenterPopupView {

    public TextView messageText;
    public TextView tipsText;

    public String holderName; // 持卡人姓名
    public String certNo;
    public ConfirmListener confirmListener;

    public FamilyDeleteCodeDialog(@NonNull Context context, String holderName, String certNo,
                                  ConfirmListener confirmListener) {
        super(context);
        this.holderName = holderName;
        this.certNo = certNo;
        this.confirmListener = confirmListener;
    }

    @Override
    public int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public int getMaxHeight() {
        return XPopupUtils.getAppHeight(getContext());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_personal_dialog_delete_code;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageText = findViewById(R.id.tv_msg);
        tipsText = findViewById(R.id.tv_tips);
        // holderName must be non-null: besides being concatenated here, its length sets the end of
        // the colour spans below.
        String message = "您正在进行注销医保电子凭证操作，此操作会使" + holderName + "无法在任何渠道上"
                                 + "使用医保电子凭证相关的查询和医保支付服务：\n" + "· 医保查询 \n" + "· 医保支付 \n"
                                 + "· 医保业务办理";
        SpannableStringBuilder messageSpannableStringBuilder = new SpannableStringBuilder(message);
        // Offset 21 is the character length of the fixed text before the name, so the span covers
        // exactly the name; for example, a two-character name is coloured from 21 to 23. Changing
        // the wording before the name requires updating this offset.
        messageSpannableStringBuilder.setSpan(new ForegroundColorSpan(
                                                      getContext().getResources().getColor(R.color.color_3B71E8)),
                                              21, 21 + holderName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.setText(messageSpannableStringBuilder);

        String tips = "确定注销" + holderName + "的医保电子凭证？";
        SpannableStringBuilder tipsSpannableStringBuilder = new SpannableStringBuilder(tips);
        // Offset 4 is the length of the leading 确定注销 text, so the name spans from 4 to 4 plus its
        // length.
        tipsSpannableStringBuilder.setSpan(new ForegroundColorSpan(
                                                   getContext().getResources().getColor(R.color.color_3B71E8)),
                                           4, 4 + holderName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipsText.setText(tipsSpannableStringBuilder);
        findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes before the callback, so the listener runs while the popup is
                // already closing; a null listener makes this a plain close.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ConfirmListener {

        /**
         * 关联码删除
         */
        void onConfirm();
    }
}
