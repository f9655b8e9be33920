/*
 * Shows one code full screen, either as a QR image or as a barcode, using the code and isQrcode
 * route parameters. showCode draws both bitmaps from the same string whenever it is not blank.
 * isQrcode only chooses which one is visible, and the barcode case also forces landscape
 * orientation. A QrCodeEvent received over EventBus while the screen is open redraws both images
 * with the new code. Tapping the main content or the QR image closes the screen, and the know
 * button hides the protect layout.
 */
package cn.melreza.app.personal.ui.family;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.event.QrCodeEvent;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.QrCodeUtil;
import cn.melreza.router.compiler.inject.RouterTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouterTarget(
        name = "/family_big_code_show",
        group = "family_big_code_show",
        host = "亲情账户展码"
)
public class FamilyBigCodeShowActivity extends BaseActivity implements View.OnClickListener {

    // 显示二维码
    ImageView qrcodeView;
    // 显示条形码
    ImageView barcodeView;

    // 主要的布局
    LinearLayout mainContent;
    //显示条形码部分
    FrameLayout barcodeLayout;

    /**
     * Hidden for good by the know button; nothing shown here brings it back.
     */
    LinearLayout protectLayout;

    String code;

    boolean isQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_family_big_code_show);
        setupActionBar();
        EventBus.getDefault().register(this);
        registerStorageReceiver();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void setupActionBar() {
        ActionBarUtils.init(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Missing parameters give an empty code and false, so the default is the barcode layout in
        // landscape with no images drawn.
        code = getParamValue("code", true, "");
        isQrcode = getParamValue("isQrcode", true, false);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        mainContent = (LinearLayout) findViewById(R.id.ll_main_content);
        barcodeLayout = (FrameLayout) findViewById(R.id.m_voucher_bar_code_layout);

        protectLayout = (LinearLayout) findViewById(R.id.ll_protect);
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protectLayout.setVisibility(View.GONE);
            }
        });
        mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrcodeView = (ImageView) findView(R.id.iv_qrcode_bigger);
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barcodeView = (ImageView) findView(R.id.iv_barcode_bigger);

        // Both images are drawn before visibility is chosen, so switching which one is shown needs
        // no redraw.
        showCode(code);
        if (!isQrcode) {
            qrcodeView.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            qrcodeView.setVisibility(View.VISIBLE);
            barcodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 监听 QrCodeEvent 事件
     *
     * @param event QrCodeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QrCodeEvent event) {
        showCode(event.getCode());
    }

    /**
     * 显示条形码和二维码图片
     */
    public void showCode(String codeStr) {
        // jsoup's isBlank is true for null, empty or whitespace-only strings; in those cases the
        // current images are left as they are.
        if (!org.jsoup.helper.StringUtil.isBlank(codeStr)) {
            // Fixed pixel sizes: the barcode is 1026 by 304 and the QR code 840 by 840, built with
            // the logo drawable passed to createQrCode.
            barcodeView.setImageBitmap(QrCodeUtil.createBarCode(codeStr, 1026, 304));
            qrcodeView.setImageBitmap(QrCodeUtil.createQrCode(codeStr, 840, 840,
                    BitmapFactory.decodeResource(getResources(), R.drawable.m_voucher_qrcode_logo)));
        }
    }

    private void registerStorageReceiver() {
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }
}
