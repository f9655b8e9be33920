package event;

import authevent.AuthResultEvent;
import cn.melreza.app.bean.AuthParams;

/**
 * A passed face check of purpose 25 (FaceAuthConstants.Purpose).
 */
public class AuthPurpose25AltEvent extends AuthResultEvent {
    public AuthPurpose25AltEvent(AuthParams authParams) {
        super(authParams);
    }
}
