package event;

import cn.melreza.app.scheme.Code;

/**
 * The outcome of one step (login, real-person check, activation) of the link route with this
 * trace id, posted on the EventBus for SchemeHandler.
 */
public class RouteResultEvent {
    private final String traceId;
    private final Code code;

    public RouteResultEvent(String traceId, Code code) {
        this.traceId = traceId;
        this.code = code;
    }

    public String getTraceId() {
        return traceId;
    }

    public Code getCode() {
        return code;
    }
}
