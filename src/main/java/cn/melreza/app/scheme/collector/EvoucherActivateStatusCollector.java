/*
 * Collector for evoucher activation: it shares one instance through getInstance, uses
 * AUTH_INSURANCE_CODE_CANCEL as its cancel code and wraps each reported code in an
 * EvoucherCheckEvent for the base class to post.
 */
package cn.melreza.app.scheme.collector;

import cn.melreza.app.scheme.Code;
import cn.melreza.app.scheme.ErrorCode;

import event.EvoucherCheckEvent;

public class EvoucherActivateStatusCollector extends BaseStatusCollector<EvoucherCheckEvent> {

    private EvoucherActivateStatusCollector() {
        super("EvoucherActivateStatusCollector", PROCESS_EVOUCHER,
                ErrorCode.AUTH_INSURANCE_CODE_CANCEL);
    }

    @Override
    public ErrorCode getDefaultCancelErrorCode() {
        return ErrorCode.AUTH_INSURANCE_CODE_CANCEL;
    }

    @Override
    public EvoucherCheckEvent createEvent(String traceId, Code code) {
        return new EvoucherCheckEvent(traceId, code);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * created lazily, exactly once.
     */
    public static class SingletonHolder {
        private static final EvoucherActivateStatusCollector INSTANCE = new EvoucherActivateStatusCollector();

        private SingletonHolder() {}
    }

    public static EvoucherActivateStatusCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

}
