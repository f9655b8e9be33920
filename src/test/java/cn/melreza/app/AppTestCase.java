package cn.melreza.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.retrofit.bean.EnvBean;
import cn.melreza.app.retrofit.testTemp.FaceAuthState;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.router.Router;
import cn.melreza.server.StubServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the server stand-in runs once (server()), and before each test the
 * app's environment setting (EnvBean under CURRENT_ENV / ALL_ENV) points at it, so every request
 * goes to 127.0.0.1. run() sends a request as a page does and waits for its callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static StubServer server;

    /** The server stand-in, started on a free port of 127.0.0.1 at the first call. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** Makes the stand-in the app's only and current environment (used by the tests and Main). */
    public static void useServer(Context app) {
        EnvBean env = new EnvBean();
        env.setName("local");
        env.setPassid("local");
        env.setBaseUrl(server().baseUrl());
        env.setBaseH5Url(server().h5Url());
        env.setBaseInfix("");
        env.setIsTest(true);
        Gson gson = new Gson();
        MMKV store = MMKV.mmkvWithID("m_hsa_app_sharepre", MMKV.MULTI_PROCESS_MODE);
        store.encode("ALL_ENV", gson.toJson(Collections.singletonList(env)));
        store.encode("CURRENT_ENV", gson.toJson(env));
    }

    @Before
    public void pointAppAtServer() {
        useServer(RuntimeEnvironment.getApplication());
        // the toast helper keeps its handler (and the application it shows on) in a static field:
        // a test shows its toasts on its own application
        HSAToastUtils.hideToast();
        // the last face check's outcome is a process-wide field that the cashier acts on when shown
        FaceAuthState.result = 0;
        // local broadcasts keep one process-wide manager with its receivers: pages a test left open
        // would take this test's broadcasts
        try {
            Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            localBroadcasts.setAccessible(true);
            localBroadcasts.set(null, null);
            // the double-tap guard keeps the last accepted tap's time process-wide
            Field lastClick = HSAClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            // the app cache keeps the application it was first made on
            Field appCache = AppCache.class.getDeclaredField("instance");
            appCache.setAccessible(true);
            appCache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetFileProviderRoots();
        // the session lives in a process-wide holder: a test starts signed out
        if (userService().isLogin()) {
            UserHelper.clearLoginDataCommon("test", true);
        }
    }

    /**
     * Forgets the file-provider roots androidx keeps from earlier tests (each test has its own
     * data folders), so content Uris of this test's files can be made.
     */
    protected static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the screens a test brought up with Screens (their receivers outlive the test). */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    public static UserService userService() {
        return Router.getService("PersonalModule", "userService", UserService.class);
    }

    /** What a request's callback got. */
    public static class Result<T> {
        public boolean done;
        public JsonObject envelope;
        public T data;
        public Throwable error;
    }

    /** Sends the request with the application as its page and waits for the callback. */
    public static <T> Result<T> run(BaseApiRequest<T> request) {
        final Result<T> result = new Result<>();
        request.execute(RuntimeEnvironment.getApplication(), new ApiCallback<T>() {
            @Override
            public void onSuccess(JsonObject response, T data) {
                result.envelope = response;
                result.data = data;
                result.done = true;
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                result.error = t;
                result.done = true;
            }
        });
        waitFor(() -> result.done);
        return result;
    }

    /**
     * Logs the account in as the login page does (password login, then the account and personal
     * info kept in the user service); returns the user service.
     */
    public static UserService loginAs(String phone, String password) {
        Result<Token> login = run(new PasswordLoginRequest(phone, "test-device",
                HsaSignManager.getInstance().sha256(password)));
        if (login.error != null) {
            throw new AssertionError("login of " + phone + " failed", login.error);
        }
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        UserData userData = userService.getUserData();
        userData.token = login.data.accessToken;
        userData.refreshToken = login.data.refreshToken;
        userData.secureToken = login.data.secureToken;
        userData.expiresIn = System.currentTimeMillis();
        userService.saveUserData();
        Result<AccountInfo> account = run(new AccountInfoRequest());
        userService.setAccountInfo(account.data);
        Result<PersonalInfo> person = run(new PersonalInfoRequest());
        userService.setPersonalInfo(person.data);
        return userService;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
