package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: target page opened.
 */
public class TargetPageOpenEvent extends RouteResultEvent {
    public TargetPageOpenEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
