package event;

/**
 * Posted on the EventBus when the login state changes; status 0 means logged out.
 */
public class LoginStatusEvent {
    public final int status;

    public LoginStatusEvent(int status) {
        this.status = status;
    }
}
