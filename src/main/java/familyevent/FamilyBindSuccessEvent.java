package familyevent;

import event.FamilyEvent;

/**
 * A newborn was bound through the birth certificate; the add pages close.
 */
public class FamilyBindSuccessEvent extends FamilyEvent {
    public FamilyBindSuccessEvent() {
        super(1);
    }
}
