package event;

import authevent.AuthResultEvent;
import cn.melreza.app.bean.AuthParams;

/**
 * A passed face check of purpose 6 (FaceAuthConstants.Purpose).
 */
public class AuthPurpose6Event extends AuthResultEvent {
    public AuthPurpose6Event(AuthParams authParams) {
        super(authParams);
    }
}
