package cn.melreza.app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.melreza.app.AppTestCase;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.robolectric.Robolectric;

/** What the login tests share: opening a screen through its route, typing, the stand-in's SMS. */
final class LoginScreens {
    private LoginScreens() {
    }

    /** A plain page to route from. */
    static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Routes from the page and brings up the screen the route started. */
    static <T extends Activity> T open(Activity from, String url, ExtParams params, Class<T> screen) {
        Router.open(from, url, params);
        return bringUp(shadowOf(from).getNextStartedActivity(), screen);
    }

    static <T extends Activity> T bringUp(Intent intent, Class<T> screen) {
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The last SMS code the stand-in sent to the phone. */
    static String sms(String phone) {
        return AppTestCase.server().accounts.lastSms(phone);
    }

    /** Logs in on the login page with account and password, as a user does. */
    static void logIn(String account, String password) {
        cn.melreza.app.login.ui.LoginActivity login = open(page(), "native://login/login", null,
                cn.melreza.app.login.ui.LoginActivity.class);
        type(login, R.id.m_login_account_edit, account);
        type(login, R.id.m_login_password_Et, password);
        tapGuarded(login, R.id.m_login_login_btn);
        AppTestCase.waitFor(login::isFinishing);
    }

    /** The text of the last toast, whether made with text or with a view of its own. */
    static String lastToast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            String text = textIn(toast.getView());
            if (text != null) {
                return text;
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static String textIn(android.view.View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textIn(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Taps a button the page guards against double taps (500 ms). */
    static void tapGuarded(Activity screen, int id) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(id).performClick();
    }
}
