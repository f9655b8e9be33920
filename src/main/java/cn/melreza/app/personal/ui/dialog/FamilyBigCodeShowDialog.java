/*
 * Full-screen popup that shows one code enlarged, either as a QR code or as a bar code with
 * grouped characters below it, chosen by qrMode at construction. onCreate binds the views, shows
 * only the layout for the active mode, and calls showCode, which renders both bitmaps from the
 * same string. Tapping the main content or the QR layout closes the popup, while the btn_know
 * button only hides the protect layout. Optional show and dismiss listeners are called from
 * doAfterShow and dismiss.
 */
package cn.melreza.app.personal.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ZxingUtils;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import cn.melreza.app.utils.StringUtils;

/**
 * 全屏放大展示二维码或条形码的弹窗
 */
public class FamilyBigCodeShowDialog extends FullScreenPopupView {

    public LinearLayout mainContent;
    public LinearLayout protectLayout;
    public FrameLayout qrCodeLayout;
    public FrameLayout barCodeLayout;
    public TextView barCodeText;
    public ImageView qrCodeImage;
    public ImageView barCodeImage;

    // 打开时是否为二维码模式，false为条形码模式
    public boolean qrMode;
    public String code; // 电子凭证码
    public DismissListener dismissListener;

    /**
     * Set through setOnShowListener; it is read in doAfterShow, so it only fires if assigned
     * before the popup finishes showing.
     */
    public ShowListener showListener;

    public FamilyBigCodeShowDialog(@NonNull Context context, String code, boolean qrMode) {
        super(context);
        this.code = code;
        this.qrMode = qrMode;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_personal_family_big_code_show;
    }

    @Override
    public int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainContent = findViewById(R.id.ll_main_content);
        barCodeLayout = findViewById(R.id.m_voucher_bar_code_layout);
        qrCodeLayout = findViewById(R.id.m_voucher_qr_code_layout);
        protectLayout = findViewById(R.id.ll_protect);

        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the protect layout; the popup stays open.
                protectLayout.setVisibility(View.GONE);
            }
        });

        mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        /** 二维码. **/
        qrCodeImage = findViewById(R.id.iv_qrcode_bigger);
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        /** 条形码. **/
        barCodeImage = findViewById(R.id.iv_barcode_bigger);
        barCodeText = findViewById(R.id.tv_barcode);

        // Exactly one of the two code layouts is left visible, driven by qrMode.
        if (!qrMode) {
            qrCodeLayout.setVisibility(View.GONE);
            barCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.VISIBLE);
            barCodeLayout.setVisibility(View.GONE);
        }

        showCode(code);
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        if (null != showListener) {
            showListener.onShow();
        }
    }


    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 条形码模式关闭时恢复竖屏
        if (!qrMode) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs after super.dismiss and, in bar-code mode, after the orientation reset; that cast
        // requires the constructor's context to be an Activity whenever qrMode is false.
        if (null != dismissListener) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Does nothing when the code is empty per StringUtils.isEmpty, leaving images and text unset.
     * Otherwise it builds the bar code and the QR code, which is passed the m_voucher_qrcode_logo
     * drawable, whatever the mode, so both images hold the same code.
     */
    public void showCode(String code) {
        if(!StringUtils.isEmpty(code)) {
            barCodeImage.setImageBitmap(ZxingUtils.createBarcode(code, 1026, 304));
            qrCodeImage.setImageBitmap(ZxingUtils.createQRCode(code, 840, 840,
                    BitmapFactory.decodeResource(getResources(), R.drawable.m_voucher_qrcode_logo)));
            // Inserts two tabs after each complete group of four characters; for example
            // "1234567890" becomes "1234\t\t5678\t\t90", and a length that is a multiple of four
            // leaves trailing tabs.
            String barCodeTextCode = code.replaceAll("(.{4})", "$1\t\t");
            barCodeText.setText(barCodeTextCode);
        }
    }

    public interface DismissListener {

        /**
         * 弹窗关闭
         */
        void onDismiss();
    }

    public interface ShowListener {

        /**
         * 弹窗展示
         */
        void onShow();
    }
}
