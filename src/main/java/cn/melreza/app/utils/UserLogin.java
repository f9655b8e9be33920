/*
 * Checks whether the user can use the electronic insurance voucher and reports two results through
 * OnVoucherLoginResult: whether the status could be fetched, and whether insured records exist.
 * The two-argument login first asks the PersonalModule user service whether the app is logged in
 * and the account is real-name verified. Only then does it call the one-argument login, which
 * loads the EcStateInsuCacheHelper cache and maps its success or failure onto the callback.
 */
package cn.melreza.app.utils;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.router.Router;

public class UserLogin {

    public interface OnVoucherLoginResult {
        void obtainEcStatus(boolean ecAvailable, String msg);

        void obtainEcInsured(boolean hasVaoucher, String msg);
    }

    public static void login(OnVoucherLoginResult onVoucherLoginResult, boolean isLogin) {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        boolean flag = userService.isLogin();
        if (flag) {

            if (userService.getUserInfo().accountInfo.isNotAuth()) {
                UserAuth userAuth = new UserAuth();
                // An unverified account is recorded in the cache as auth state "3" before both
                // callbacks report failure, so later cache reads reflect it without a network
                // load.
                userAuth.setAuthState("3");
                EcStateInsuCacheHelper.getInstance().updateAuth(userAuth);
                if (onVoucherLoginResult != null) {
                    onVoucherLoginResult.obtainEcStatus(false, "用户未实名");
                    onVoucherLoginResult.obtainEcInsured(false, "用户未实名");
                }
            } else {
                login(onVoucherLoginResult);
            }

        } else {
            if (onVoucherLoginResult != null) {
                onVoucherLoginResult.obtainEcStatus(false, "app未登录");
                onVoucherLoginResult.obtainEcInsured(false, "app未登录");
            }
        }
    }

    public static void login(OnVoucherLoginResult onVoucherLoginResult) {
        // The callback may be null, so every call on it is guarded; on failure only obtainEcStatus
        // fires, carrying the exception message, and obtainEcInsured is not called.
        EcStateInsuCacheHelper.getInstance().load(new EcStateInsuCacheHelper.Listener() {
            @Override
            public void onFailed(Throwable e) {
                if (onVoucherLoginResult != null) {
                    onVoucherLoginResult.obtainEcStatus(false, e.getMessage());
                }
            }

            @Override
            public void onSuccess(GetEcStateInsuListBean bean) {
                if (onVoucherLoginResult != null) {
                    onVoucherLoginResult.obtainEcStatus(true, "成功");
                }
                // A successful load reports status true even when no insured list came back; a
                // null list yields obtainEcInsured(false) with the server message, while any
                // non-null list, even an empty one, yields true.
                if (bean.getEcInsureds() == null) {
                    if (onVoucherLoginResult != null) {
                        onVoucherLoginResult.obtainEcInsured(false, bean.getMessage());
                    }
                } else {
                    if (onVoucherLoginResult != null) {
                        onVoucherLoginResult.obtainEcInsured(true, "成功");
                    }
                }
            }

        });

    }

}
