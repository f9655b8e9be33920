/*
 * Collector for login checks: one shared instance from getInstance, with AUTH_LOGIN_CANCEL as its
 * cancel code and LoginCheckEvent as the event the base class posts.
 */
package cn.melreza.app.scheme.collector;

import cn.melreza.app.scheme.Code;
import cn.melreza.app.scheme.ErrorCode;

import event.LoginCheckEvent;

public class LoginStatusCollector extends BaseStatusCollector<LoginCheckEvent> {

    private LoginStatusCollector() {
        super("LoginStatusCollector", PROCESS_LOGIN,
                ErrorCode.AUTH_LOGIN_CANCEL);
    }

    @Override
    public ErrorCode getDefaultCancelErrorCode() {
        return ErrorCode.AUTH_LOGIN_CANCEL;
    }

    @Override
    public LoginCheckEvent createEvent(String traceId, Code code) {
        return new LoginCheckEvent(traceId, code);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the only
     * instance once and lazily.
     */
    public static class SingletonHolder {
        private static final LoginStatusCollector INSTANCE = new LoginStatusCollector();

        private SingletonHolder() {}
    }

    public static LoginStatusCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

}
