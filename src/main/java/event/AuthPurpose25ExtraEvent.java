package event;

import authevent.AuthResultEvent;
import cn.melreza.app.bean.AuthParams;

/**
 * A passed face check of purpose 25 (FaceAuthConstants.Purpose).
 */
public class AuthPurpose25ExtraEvent extends AuthResultEvent {
    public AuthPurpose25ExtraEvent(AuthParams authParams) {
        super(authParams);
    }
}
