package familyevent;

import event.FamilyEvent;

/**
 * A member was bound through another certificate; the add pages close.
 */
public class FamilySuccessEvent extends FamilyEvent {
    public FamilySuccessEvent() {
        super(1);
    }
}
