package authevent;

import cn.melreza.app.bean.AuthParams;

/**
 * A face check finished and passed; carries what the page that asked for it needs. The
 * event.AuthPurpose*Event classes are this event for one purpose each.
 */
public class AuthResultEvent {
    private final AuthParams authParams;

    public AuthResultEvent(AuthParams authParams) {
        this.authParams = authParams;
    }

    public AuthParams getAuthParams() {
        return authParams;
    }
}
