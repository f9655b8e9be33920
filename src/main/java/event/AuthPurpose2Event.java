package event;

import authevent.AuthResultEvent;
import cn.melreza.app.bean.AuthParams;

/**
 * A passed face check of purpose 2 (FaceAuthConstants.Purpose).
 */
public class AuthPurpose2Event extends AuthResultEvent {
    public AuthPurpose2Event(AuthParams authParams) {
        super(authParams);
    }
}
