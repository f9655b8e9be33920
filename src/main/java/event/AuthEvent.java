package event;

/**
 * An identity change finished; type 1: the real name was revoked.
 */
public class AuthEvent {
    private final int type;

    public AuthEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
