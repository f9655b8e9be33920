package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: step reported by the real-person collector.
 */
public class SchemeEvent extends RouteResultEvent {
    public SchemeEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
