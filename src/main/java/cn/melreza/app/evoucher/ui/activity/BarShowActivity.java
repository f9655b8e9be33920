/*
 * Draws the code it was given as a 1026×304 bar code, with the digits grouped as text beneath it.
 * If the bar code can't be built, the failure is reported and the page closes at once.
 */
package cn.melreza.app.evoucher.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.bean.CodeShowConstants;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.MaskUtils;
import cn.melreza.app.utils.QrCodeUtil;
import cn.melreza.router.compiler.inject.RouterTarget;

/**
 * The voucher code of the code page as a large bar code, with its digits grouped below; a tap
 * anywhere goes back.
 */
@RouterTarget(name = "/bar_show", group = "bar_show", host = "医保码")
public class BarShowActivity extends BaseActivity implements View.OnClickListener {
    String code;

    @Override
    protected void initData() {
        super.initData();
        // onCreate draws code right after super.onCreate, so this must have run by then; a missing
        // extra leaves code null.
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_voucher_activity_bar_show);
        ImageView barCodeView = findView(R.id.iv_barcode);
        TextView codeText = findView(R.id.tv_code);
        Bitmap barCode = QrCodeUtil.createBarCode(code, 1026, 304);
        // A null bitmap means the code could not be drawn. It is reported under the FIRST_LOAD
        // scene with CREATECODE_FAIL and the code itself, and the page closes before any view is
        // filled.
        if (barCode == null) {
            LogUtils.reportSELFCodeShowError(LogUtils.CodeShowScene.FIRST_LOAD, CodeShowConstants.CREATECODE_FAIL, code);
            finish();
            return;
        }
        barCodeView.setImageBitmap(barCode);
        codeText.setText(MaskUtils.groupDigits(code));
        // The whole layout is the click target, so a tap anywhere on it reaches onClick.
        findView(R.id.ll_bar_show).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
