/*
 * Supplies a LoadSir page for records awaiting filing, whose button routes by account status.
 * Accounts that the user service reports as not authenticated go to real-name authentication for a
 * result, and all others go to the home tip page. The check runs at click time, so it uses the
 * user info as it is then.
 */
package cn.melreza.app.widget.empty;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.base.R;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.kingja.loadsir.callback.Callback;

/**
 * 待备案页面
 * 改写empty,添加ButtonClick
 */
public class BeianEmptyCallback extends Callback {

    /**
     * Request code sent with the auth page, which the hosting Activity receives back in its result
     * callback.
     */
    public static final int REQUEST_AUTH = 1100;

    public final boolean isAccountNotAuth() {
        // Any exception here, such as a failed service lookup or missing user info, is printed and
        // yields false, which sends the click to the home tip page.
        try {
            UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
            return userService.getUserInfo().accountInfo.isNotAuth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int onCreateView() {
        return R.layout.list_empty_record_view;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.findViewById(R.id.start_publish_record_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAccountNotAuth(BeianEmptyCallback.this)) {
                    ExtParams extParams = new ExtParams();
                    extParams.putBoolean("EnableRealNameAuthWhenFaceAuthFailed", true);
                    // The context is cast to Activity, so this page must be attached with an
                    // Activity context or the click throws.
                    Router.openForResult((Activity) context, "native://personal/realnameauthplana", extParams, REQUEST_AUTH);
                } else {
                    Router.open(context, "native://home/hometip");
                }
            }
        });
    }

    public static boolean checkAccountNotAuth(BeianEmptyCallback beianEmptyCallback) {
        return beianEmptyCallback.isAccountNotAuth();
    }
}
