/*
 * A centered XPopup dialog that shows a certificate card. onCreate looks up the views, wires the
 * close button and shows the delete icon only when the current UserAuth reports freeze.
 * doAfterShow then fills in the name and certificate number from ModuleUtils and loads the head
 * image from base64 bytes in the EcCertImgBean. When the bytes are null, the man or woman drawable
 * is passed to ImageUtils.loadBytes instead.
 */
package cn.melreza.app.evoucher.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.evoucher.R;
import cn.melreza.app.evoucher.bean.EcCertImgBean;
import cn.melreza.app.utils.Base64Utils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.Router;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import image.ImageUtils;

/**
 * @Description 查看凭证
 */
public class VoucherCertDialog extends CenterPopupView implements View.OnClickListener {
    /**
     * The user service is looked up through the Router when the dialog object is constructed.
     */
    public UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
    public EcCertImgBean certImgBean;
    public ImageView headImage, deleteIcon;

    public TextView nameText, idNoText;

    public VoucherCertDialog(@NonNull Context context, EcCertImgBean certImgBean) {
        super(context);
        this.certImgBean = certImgBean;
    }

    @Override
    public void doAfterShow() {
        super.doAfterShow();
        // The text is set in doAfterShow, after onCreate has assigned the views it writes to.
        nameText.setText(ModuleUtils.getDesName());
        idNoText.setText(ModuleUtils.getDesCerNo());
        // The isWoman flag chooses which head drawable is passed along with the decoded bytes.
        ImageUtils.loadBytes(com.bumptech.glide.Glide.with(this), getCertImageBytes(), certImgBean.isWoman() ? R.drawable.m_voucher_ic_cert_head_woman
                        : R.drawable.m_voucher_ic_cert_head_man, headImage);
    }

    /**
     * Returns null when certImg is empty or when subBase64Start leaves an empty string. Otherwise
     * it decodes with Android's Base64 DEFAULT flags, which throws IllegalArgumentException on
     * malformed input.
     */
    public final byte[] getCertImageBytes() {

        String imgStr = certImgBean.getCertImg();
        if (TextUtils.isEmpty(imgStr)) {
            return null;
        }
        String base64Str = Base64Utils.subBase64Start(imgStr);
        if (TextUtils.isEmpty(base64Str)) {

            return null;
        }
        return Base64.decode(base64Str, Base64.DEFAULT);

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.m_voucher_dialog_voucher_cert;
    }

    @Override
    public int getMaxWidth() {
        // Lets the popup grow to the full app width instead of the popup's default maximum.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        headImage = (ImageView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tv_name);
        idNoText = (TextView) findViewById(R.id.tv_idno);
        deleteIcon = (ImageView) findViewById(R.id.ivDelete);

        findViewById(R.id.ivClose).setOnClickListener(this);
        UserAuth userAuth = UserHelper.getInstance().getUserAuth();
        // Defaults to not frozen when no UserAuth is available, which keeps the delete icon
        // hidden.
        boolean isFreeze = false;
        if (null != userAuth) {
            isFreeze = userAuth.getFreeze();
        }
        deleteIcon.setVisibility(isFreeze ? View.VISIBLE : View.GONE);
    }
}
