package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: target page showed its content.
 */
public class TargetPageContentDisplayedEvent extends RouteResultEvent {
    public TargetPageContentDisplayedEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
