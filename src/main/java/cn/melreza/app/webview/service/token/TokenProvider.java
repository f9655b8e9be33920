package cn.melreza.app.webview.service.token;

import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.Router;

/**
 * The logged-in user's token that web pages of the app receive as their login cookie.
 */
public class TokenProvider {
    private final Context context;

    public TokenProvider(Context context) {
        this.context = context;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        return userService.isLogin() ? userService.getToken() : null;
    }
}
