/*
 * Shows the electronic voucher card on the home screen in one of three states and handles its two
 * tap targets. bindViews finds the views and registers this holder as the click listener for the
 * card and the login button. bindData loads the background from the first child module and picks
 * the state from userService login, UserHelper.isAuth and checkFaceAuth. onClick sends the login
 * button to the login route and the card to the voucher page.
 */
package cn.melreza.app.home.adapter.homecareholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.homeholder.BaseHomeHolder;
import cn.melreza.app.widget.JTextView;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.Router;

import java.util.List;

import com.bumptech.glide.Glide;

public class HomeCareVoucherHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {

    public ImageView bgImage;
    public TextView nameView;

    public TextView idCardView;
    public TextView hintView;
    public JTextView loginButton;

    /**
     * Resolved once per holder through Router; bindData and checkFaceAuth both read login state
     * and user info through it.
     */
    public final UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    public HomeCareVoucherHolder(ViewGroup itemView) {
        super(itemView, R.layout.home_item_holder_care_voucher);
    }

    private boolean checkFaceAuth() {
        boolean isFaceAuth = false;

        // Any exception while reading the nested account info, such as missing user info, is
        // logged and counts as not face-authenticated.
        try {
            HSALogUtils.e("isFaceAuth", "isFaceAuth:" + userService.getUserInfo().accountInfo.isFaceAuth());
            isFaceAuth = userService.getUserInfo().accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
            isFaceAuth = false;
            HSALogUtils.e("isFaceAuth", "false");
        }

        return isFaceAuth;

    }

    @Override
    public void bindViews(View view) {
        bgImage = view.findViewById(R.id.ivBg);
        view.findViewById(R.id.const_card).setOnClickListener(this);

        nameView = view.findViewById(R.id.tv_name);
        idCardView = view.findViewById(R.id.tv_id_card);
        hintView = view.findViewById(R.id.tv_hint);

        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

    }


    public final String getFirstImgUrl(NewModuleBean item) {

        List<NewModuleBean.NewChildModuleBean> childs = item.getChilds();
        // Each missing level (no children, a null first child or a null item) returns an empty
        // string instead of throwing.
        if (childs == null || childs.isEmpty()) return "";

        NewModuleBean.NewChildModuleBean childsBean = childs.get(0);
        if (childsBean == null) return "";

        NewModuleBean.Item bean = childsBean.getItem();
        if (bean == null) return "";

        return bean.getImgUrl();

    }

    @Override
    public void bindData(NewModuleBean item, int position) {

        String imgUrl = getFirstImgUrl(item);

        // The placeholder drawable is shown while the background image loads.
        Glide.with(context).load(imgUrl)
                .placeholder(R.drawable.m_base_code_show_card_bg)
                .into(bgImage);

        boolean isLogin = false;
        boolean isFaceAuth = false;
        // The full state needs login plus both UserHelper.isAuth and checkFaceAuth. Login with
        // either check false gives the hint state, and no login gives the login-button state.
        if (userService.isLogin()) {
            isLogin = true;
            if (UserHelper.getInstance().isAuth()) {
                isFaceAuth = true;
                if (checkFaceAuth()) {
                    isFaceAuth = true;
                    // Name and ID text are set only in the full state, and only when user info and
                    // its account info are both present.
                    if (userService.getUserInfo() != null && userService.getUserInfo().accountInfo != null) {
                        nameView.setText(ModuleUtils.getDesName());
                        idCardView.setText(ModuleUtils.getDesCerNo());
                    }
                } else {
                    isFaceAuth = false;
                }
            } else {
                isFaceAuth = false;
            }
        } else {
            isLogin = false;
        }

        // Each branch sets all four views, since a recycled holder may still carry the visibility
        // from an earlier bind.
        if (!isLogin) {
            loginButton.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            idCardView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else if (!isFaceAuth) {
            loginButton.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            idCardView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            idCardView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_login) {
            Router.open(context, "native://login/login");
        } else if (id == R.id.const_card) {
            ModuleUtils.openHomePageConfigActivityWithBiz((Activity) context, "医保电子凭证", "voucher", "voucher_voucher", "carel");
        }
    }
}
