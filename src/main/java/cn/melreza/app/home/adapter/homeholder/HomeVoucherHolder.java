/*
 * Shows the medical e-voucher card in one of three states, worked out on each bindData from login,
 * real-name auth and face auth. The states show a login button, an auth hint, or the masked name
 * and ID number. Tapping the login button routes to the login page, and tapping the card opens the
 * voucher config screen. User state is read again from the user service at every bind, so
 * rebinding refreshes the card after a login or auth change.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.widget.JTextView;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.MaskUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.Router;

/*
 * 医保电子凭证
 */

public class HomeVoucherHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener{
    public HomeVoucherHolder(ViewGroup parent, int type) {
        super(parent, type);
    }
    /**
     * The service is fetched once, when the holder is built, and only isFaceAuthed uses this
     * field; bindData looks the service up again.
     */
    private final UserService personalService = Router.getService("PersonalModule", "userService", UserService.class);
    private TextView nameView, idCardView, hintView;
    private JTextView loginButton;

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.const_card).setOnClickListener(this);
        nameView = view.findViewById(R.id.tv_name);
        idCardView = view.findViewById(R.id.tv_id_card);
        hintView = view.findViewById(R.id.tv_hint);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean data, int position) {
        final int STATUS_UNLOGIN = 0; //未登录
        final int STATUS_UNAUTH = 1; //未认证
        final int STATUS_AUTHED = 2; //已认证
        int status;
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        if (!userService.isLogin()) {
            status = STATUS_UNLOGIN;
        } else if (!UserHelper.getInstance().isAuth() || !isFaceAuthed()) {
            status = STATUS_UNAUTH;
        } else {
            status = STATUS_AUTHED;
            // Name and ID text are set only when both the user info and its personal info exist;
            // otherwise the views keep their earlier text.
            if (userService.getUserInfo() != null && userService.getUserInfo().personalInfo != null) {
                nameView.setText(MaskUtils.maskName(userService.getUserInfo().personalInfo.name));
                idCardView.setText(MaskUtils.maskCertNo(userService.getUserInfo().personalInfo.certNo));
            }
        }
        // Each state shows exactly one of the login button, the hint, or the name and ID pair, and
        // hides the rest.
        if (status == STATUS_UNLOGIN) {
            loginButton.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            idCardView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else if (status == STATUS_UNAUTH) {
            loginButton.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            idCardView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else if (status == STATUS_AUTHED) {
            loginButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            idCardView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断用户是否已经刷脸认证（获取失败时返回false）
     * @return true：用户已刷脸认证，false：用户未刷脸认证
     */
    private boolean isFaceAuthed() {
        // Any exception, such as missing user or account info, is caught and treated as not
        // face-authed, which sends the card to the hint state.
        try {
            LogUtils.e("isFaceAuth", "isFaceAuth:" + personalService.getUserInfo().accountInfo.isFaceAuth());
            return personalService.getUserInfo().accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("isFaceAuth", "false");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            Router.route2(context, "native://login/login");
        } else if (id == R.id.const_card) {
            ModuleUtils.openHomePageConfigActivity((Activity)context, "医保电子凭证", "voucher", "voucher_voucher");
        }
    }
}
