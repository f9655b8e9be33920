package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: e-voucher activation step.
 */
public class EvoucherCheckEvent extends RouteResultEvent {
    public EvoucherCheckEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
