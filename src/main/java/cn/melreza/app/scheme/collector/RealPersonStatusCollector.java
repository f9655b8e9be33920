/*
 * Collector for real-person checks: one shared instance from getInstance, AUTH_FACE_CANCEL as its
 * cancel code, and each result wrapped in a SchemeEvent that the base class posts.
 */
package cn.melreza.app.scheme.collector;

import cn.melreza.app.scheme.Code;
import cn.melreza.app.scheme.ErrorCode;

import event.SchemeEvent;

public class RealPersonStatusCollector extends BaseStatusCollector<SchemeEvent> {

    private RealPersonStatusCollector() {
        super("RealPersonStatusCollector", PROCESS_REAL_PERSON,
                ErrorCode.AUTH_FACE_CANCEL);
    }

    @Override
    public ErrorCode getDefaultCancelErrorCode() {
        return ErrorCode.AUTH_FACE_CANCEL;
    }

    @Override
    public SchemeEvent createEvent(String traceId, Code code) {
        return new SchemeEvent(traceId, code);
    }

    /**
     * Loaded by the JVM on the first getInstance call, which builds the single instance lazily and
     * only once.
     */
    public static class SingletonHolder {
        private static final RealPersonStatusCollector INSTANCE = new RealPersonStatusCollector();

        private SingletonHolder() {}
    }

    public static RealPersonStatusCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

}
