/*
 * On each request it fetches the user service, adds the stored token unless the request already
 * names one, and reads the reply's JSON code without consuming the body. renew is synchronized
 * across all calls, so concurrent expiries lead to a single refresh. Logout is posted to the main
 * thread.
 */
package cn.melreza.app.retrofit.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.LoginStatusUtil;
import cn.melreza.router.Router;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session's token in the "accessToken" header (a call that names its own token keeps
 * it). When the server answers 600002 (token invalid or expired) the token is renewed once with
 * the refresh token through APIService.refreshToken and the call is repeated; when that fails, or
 * on 600003 (logged in elsewhere), the session ends: LoginStatusUtil records it and the user
 * service logs out.
 */
public class TokenInterceptor implements Interceptor {
    static final String HEADER = "accessToken";
    static final int LOGIN_INVALID = 600002;
    static final int LOGIN_ELSEWHERE = 600003;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Looked up on every request, so the token reflects the latest login, logout or renewal.
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        String token = userService.getToken();
        if (request.header(HEADER) == null && !TextUtils.isEmpty(token)) {
            request = request.newBuilder().header(HEADER, token).build();
        }
        Response response = chain.proceed(request);
        // The code comes from the JSON envelope even when HTTP reports success; any other reply
        // yields 0.
        int code = envelopeCode(response);
        // Read after the header may have been added, so it is the token this request actually
        // carried.
        String sent = request.header(HEADER);
        // Replies are returned untouched when the code is neither session code or no token was
        // sent. The refresh call itself is also excluded; it runs through this interceptor too,
        // and without this check its own failure would start another renewal.
        if ((code != LOGIN_INVALID && code != LOGIN_ELSEWHERE) || TextUtils.isEmpty(sent)
                || request.url().encodedPath().endsWith("/login/refresh")) {
            return response;
        }
        if (code == LOGIN_INVALID && renew(userService, sent)) {
            // The first reply is closed before the request is sent again, which releases its
            // connection.
            response.close();
            return chain.proceed(request.newBuilder().header(HEADER, userService.getToken()).build());
        }
        // Ends the session only if the failing token is still current; a call that failed with an
        // older token after another call renewed the session does not log the user out.
        if (TextUtils.equals(sent, userService.getToken())) {
            endSession(userService, request, code);
        }
        return response;
    }

    /**
     * Renews the session's tokens unless another call already did; true when a newer token is there.
     */
    private static synchronized boolean renew(UserService userService, String failedToken) throws IOException {
        UserData userData = userService.getUserData();
        if (!TextUtils.equals(userData.token, failedToken)) {
            return !TextUtils.isEmpty(userData.token);
        }
        if (TextUtils.isEmpty(userData.refreshToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        params.put("refreshToken", userData.refreshToken);
        // Runs synchronously on the interceptor's thread, and itself passes through this
        // interceptor.
        JsonObject body = CallManager.getInstance().getApi()
                .refreshToken(RequestBodyFactory.create(params)).execute().body();
        // A missing body, missing or non-success code, or data that is not an object counts as a
        // failed renewal.
        if (body == null || !body.has("code") || body.get("code").getAsInt() != BaseApiRequest.SUCCESS_CODE
                || !body.has("data") || !body.get("data").isJsonObject()) {
            return false;
        }
        JsonObject token = body.getAsJsonObject("data");
        userData.token = token.get("accessToken").getAsString();
        userData.refreshToken = token.get("refreshToken").getAsString();
        if (token.has("secureToken")) {
            userData.secureToken = token.get("secureToken").getAsString();
        }
        userData.expiresIn = System.currentTimeMillis();
        userService.saveUserData();
        return true;
    }

    private static void endSession(final UserService userService, final Request request, final int code) {
        // LoginStatusUtil and logout run on the main thread, whichever network thread detected the
        // failure.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                LoginStatusUtil.getInstance().trackLoginState(request, code);
                userService.logout();
            }
        });
    }

    /**
     * A non-2xx reply returns 0 without being read.
     */
    private static int envelopeCode(Response response) throws IOException {
        if (!response.isSuccessful()) {
            return 0;
        }
        try {
            // peekBody leaves the body readable for the caller. It is capped at 1 << 20 =
            // 1,048,576 bytes, so a longer reply is cut off, fails to parse and yields 0.
            JsonElement json = JsonParser.parseString(response.peekBody(1 << 20).string());
            return json.isJsonObject() && json.getAsJsonObject().has("code")
                    ? json.getAsJsonObject().get("code").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
