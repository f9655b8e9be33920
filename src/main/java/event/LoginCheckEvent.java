package event;

import cn.melreza.app.scheme.Code;

/**
 * Link route result: login step.
 */
public class LoginCheckEvent extends RouteResultEvent {
    public LoginCheckEvent(String traceId, Code code) {
        super(traceId, code);
    }
}
