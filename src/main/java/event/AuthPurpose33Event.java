package event;

import authevent.AuthResultEvent;
import cn.melreza.app.bean.AuthParams;

/**
 * A passed face check of purpose 33 (FaceAuthConstants.Purpose).
 */
public class AuthPurpose33Event extends AuthResultEvent {
    public AuthPurpose33Event(AuthParams authParams) {
        super(authParams);
    }
}
