package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: real-person step.
 */
public class RealPersonCheckEvent extends RouteResultEvent {
    public RealPersonCheckEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
