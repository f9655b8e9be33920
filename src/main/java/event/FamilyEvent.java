package event;

/**
 * A family-member flow ended; type 1: a member was bound.
 */
public class FamilyEvent {
    private final int type;

    public FamilyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** How a member is added: 0 ID card, 1 birth certificate, 2 other certificate. */
    public @interface AddWay {
    }
}
