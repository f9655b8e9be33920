package loginflow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.UserLogin;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;

import events.PushBindEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The end of a login whose tokens are already saved in the user service: the account goes into
 * the user service, the person info is fetched into it, and the page returns RESULT_OK to whoever
 * asked for the login (targetPage 101) or opens home with the target page.
 */
public class LoginFlow {
    /**
     * The target page that returns to the caller instead of opening home.
     */
    public static final int TARGET_PAGE_RESULT = 101;

    public static void startLogin(final Activity activity, AccountInfo accountInfo, final String message,
                                  final Integer targetPage, String routeTraceId, String scene, String randomBase64) {
        final UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        userService.setAccountInfo(accountInfo);
        new PersonalInfoRequest().execute(activity, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject response, PersonalInfo personalInfo) {
                userService.setPersonalInfo(personalInfo);
                EventBus.getDefault().post(new PushBindEvent());
                // the signed-in user's voucher state, which the pages read from its cache
                UserLogin.login(null, true);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                int page = targetPage == null ? 0 : targetPage;
                activity.setResult(Activity.RESULT_OK);
                if (page != TARGET_PAGE_RESULT) {
                    openHome(activity, page);
                }
                activity.finish();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                userService.clearUserData();
            }
        });
    }

    /**
     * The user chose not to log in: any half-made session is dropped and the page goes home,
     * telling the caller the login was cancelled.
     */
    public static void cancelLogin(Activity activity, int targetPage, String message) {
        Router.getService("PersonalModule", "userService", UserService.class).clearUserData();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        activity.setResult(Activity.RESULT_CANCELED);
        if (targetPage != TARGET_PAGE_RESULT) {
            openHome(activity, targetPage);
        }
    }

    private static void openHome(Activity activity, int targetPage) {
        ExtParams params = new ExtParams();
        params.putInt("targetPage", targetPage);
        Router.route(activity, "native://home/home", params,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
